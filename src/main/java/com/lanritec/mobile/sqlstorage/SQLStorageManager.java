package com.lanritec.mobile.sqlstorage;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDB;
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDBException;
import com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBImpl;
import com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl;
import com.lanritec.mobile.sqlstorage.impl.DatabaseMetaData;
import com.lanritec.mobile.sqlstorage.impl.SQLStorageUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.sqlcipher.CursorWrapper;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * This class provides services related to sqlstorage plugin
 */
@Singleton
class SQLStorageManager {

    private static final String CLASS_NAME = "SQLStorageManager";


    // Holder of the databases managed by the sqlstorage plugin
    private final EncryptedDBResolverImpl dbResolver;

    @Inject
    public SQLStorageManager(EncryptedDBResolverImpl resolver) {
        this.dbResolver = resolver;
    }

    /**
     * Retrieves db based on provided request
     *
     * @param request this may represent a parsed query
     * @return database or null if errors occur
     */
    private EncryptedDBImpl retrieveDatabaseFromRequest(DatabaseMetaData request, SQLResult result) {
        EncryptedDBImpl db = null;
        try {
            db = (EncryptedDBImpl) dbResolver.getDatabase(request, false);
        } catch (EncryptedDBException e) {
            ALog.w(CLASS_NAME, e.getMessage());
            SQLStorageUtils.prepareError(result, 0, e);
        }
        return db;
    }

    /**
     * Starts transaction block
     *
     * @param request represents a sql request statement
     * @param result  this may be altered if error appears
     */
    void beginTransaction(DatabaseMetaData request, SQLResult result) {
        EncryptedDB db = retrieveDatabaseFromRequest(request, result);
        if (db == null) {
            return;
        }

        SQLiteDatabase connection = db.getConnection();

        if (connection == null) {
            SQLStorageUtils.prepareError(result, 0, null);
            return;
        }

        try {
            connection.beginTransaction();
        } catch (SQLiteException e) {
            SQLStorageUtils.prepareError(result, 0, e);
        }
    }

    /**
     * This represents a commit (or rollback) over a previously initiated transaction
     *
     * @param request represents a sql request statement
     * @param result  this may be altered if error appears
     * @param commit  true to mark the transaction successful, false to roll it back
     */
    @SuppressWarnings("checkstyle:EmptyLineSeparator")
    void endTransaction(DatabaseMetaData request, SQLResult result, boolean commit) {
        EncryptedDB db = retrieveDatabaseFromRequest(request, result);
        if (db == null) {
            return;
        }

        SQLiteDatabase connection = db.getConnection();
        if (connection == null) {
            SQLStorageUtils.prepareError(result, 0, null);
            return;
        }

        // There must be a pending transaction
        if (!connection.inTransaction()) {
            SQLStorageUtils.prepareError(result, 0, null);
            return;
        }

        try {
            if (commit) {
                connection.setTransactionSuccessful();
            } else {
                SQLStorageUtils.prepareError(result, 0, null);
            }
        } catch (SQLiteException e) {
            SQLStorageUtils.prepareError(result, 0, e);
        } finally {
            connection.endTransaction();
        }
    }

    /**
     * This method will execute a query against sqlite database
     *
     * @param request             represents a sql request statement
     * @param sqlQuery            represents the query which has to be executed
     * @param params              represents the parameters to be bound with the actual query prior to its execution. Can be null if the query doesn't provide other parameters in its
     *                            structure.
     * @param result              this may be altered if error appears
     * @param failOnVersionChange if true, will return immediate version change error if the executed query performed
     *                            on database with different version
     * @param readOnly            if true, the query must be read only
     * @param version             the expected version of the database, required to be sent even if failOnVersionChange = false
     * @return rows in case of SELECT statements and null in all other cases
     */
    Object[] executeSql(DatabaseMetaData request, String sqlQuery, Object[] params, SQLResult result, boolean failOnVersionChange, boolean readOnly, String version) {

        Object[] rows = null;

        // Is DB found?
        EncryptedDB db = retrieveDatabaseFromRequest(request, result);
        if (db == null) {
            SQLStorageUtils.prepareError(result, 9, null);
            return rows;
        }

        // is the connection with DB opened ?
        SQLiteDatabase connection = db.getConnection();
        if (connection == null) {
            SQLStorageUtils.prepareError(result, 0, null);
            return rows;
        }
        // is the database in the same version?
        if(!db.getVersion().equals(version)) {
            if(failOnVersionChange) {
                SQLStorageUtils.prepareError(result, 27, null);
                return rows;
            }
        }

        // Consume single query
        if(sqlQuery == null || sqlQuery.trim().length() <= 0) {
            SQLStorageUtils.prepareError(result, 0, null);
            return rows;
        }
        // Are we issuing select only and is it the case?
        int queryType = SQLStorageUtils.getType(sqlQuery);
        if (readOnly && queryType != 101) {
            SQLStorageUtils.prepareError(result, 1, null); // DB Specific
            return rows;
        }

        // Execute statement
        CursorWrapper cursor = null;
        try {
            cursor = SQLStorageManagerUtils.executeStatement(connection, sqlQuery, params, result);
        } catch (SQLException e) {
            SQLStorageUtils.prepareError(result, 0, e);
        }

        if (cursor != null) {
            rows = SQLStorageManagerUtils.prepareResults(cursor);
        }

        return rows;
    }

    /**
     * Opens the contract establishment with the given database.
     *
     * @param request represents a sql request statement
     * @param result  this may be altered if error appears
     */
    void openDatabase(DatabaseMetaData request, SQLResult result) {

        EncryptedDBImpl db;

        try {
            db = (EncryptedDBImpl) dbResolver.getDatabase(request, true);
        } catch (EncryptedDBException e) {
            ALog.w(CLASS_NAME, e.getMessage());
            SQLStorageUtils.prepareError(result, 0, e);
            return;
        }

        result.setHasCreatedDatabase(!db.databaseFileExists());

        // Open a connection with the database
        db.getConnection();
    }

    /**
     * Changes the version of the database
     * @param request represents a sql request statement
     * @param oldVersion expected old version
     * @param newVersion to change into
     * @param result this may be altered if error appears
     */
    void changeVersion(DatabaseMetaData request, String oldVersion, String newVersion, SQLResult result) {
        EncryptedDBImpl db = retrieveDatabaseFromRequest(request, result);
        if (db == null) {
            return;
        } else if(!(db.getVersion().equals(oldVersion))) {
            ALog.w(CLASS_NAME, "Cannot change database version - versions mismatch");
            SQLStorageUtils.prepareError(result, 27, null);
            return;
        }else if(!db.changeVersion(newVersion)) {
            SQLStorageUtils.prepareError(result, 27, null);
        }
    }

    /**
     * Ends the transaction held by the current thread on every database exposed by the plugin
     */
    void resetAllTransactions() {
        for (EncryptedDB db : dbResolver.getAllDatabases()) {
            SQLiteDatabase dbConnection = db.getConnection();
            if (dbConnection.isDbLockedByCurrentThread()) {
                dbConnection.endTransaction();
            }
        }
    }

}
