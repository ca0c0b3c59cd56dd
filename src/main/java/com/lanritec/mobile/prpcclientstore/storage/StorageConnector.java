/*
 * Opens the encrypted database "ClientStoreDB" through the injected resolver on first use, wraps
 * its connection in an EncryptedDatabaseConnection and runs the base table statements on that new
 * connection. The constructor asks the container injector to fill encryptedDBResolver, and
 * getConnection relies on that field. Both the database handle and the wrapped connection stay
 * cached in instance fields until reset clears them. The next getConnection after a reset reopens
 * the database and reruns every statement, which leaves existing tables alone because each one
 * uses IF NOT EXISTS.
 */
package com.lanritec.mobile.prpcclientstore.storage;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.prpcclientstore.storage.encrypted.EncryptedDatabaseConnection;
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDB;
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDBException;
import com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl;

import javax.inject.Inject;

import lombok.SneakyThrows;

public class StorageConnector {

    /**
     * The store's own tables, made the first time the database is opened; the custom tables come
     * from the server.
     */
    private static final String[] BASE_TABLES = {
            "CREATE TABLE IF NOT EXISTS queue (id INTEGER PRIMARY KEY AUTOINCREMENT, metadata TEXT, data TEXT,"
                    + " isSilent INTEGER DEFAULT 0, isLax INTEGER DEFAULT 0, isNegligible INTEGER DEFAULT 0, forwarded INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS queue_referenced_data (queueId INTEGER, fileReferenceId VARCHAR(128))",
            "CREATE TABLE IF NOT EXISTS uploads (fileReferenceId VARCHAR(128) PRIMARY KEY, fileTransferredBytes INTEGER DEFAULT 0,"
                    + " fileTransferStartTime INTEGER DEFAULT 0, fileTransferEndTime INTEGER DEFAULT 0, status TEXT, details TEXT)",
            "CREATE TABLE IF NOT EXISTS schema_info (tablename TEXT, columns TEXT, indices TEXT, softflag INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS synchronizationinfo (id INTEGER PRIMARY KEY, installationId TEXT, synchronizationId TEXT,"
                    + " synchronizationTimestamp INTEGER, expectedItemNumber INTEGER, currentItemNumber INTEGER, currentReadBytes INTEGER,"
                    + " currentHandle TEXT, currentType TEXT, accessGroupVersionTimestamp INTEGER, lastSyncType INTEGER,"
                    + " serverSynchronizationTimestamp INTEGER, currentCUDKey TEXT)",
            "CREATE TABLE IF NOT EXISTS custom_tables_metadata (tableName TEXT PRIMARY KEY, refreshTimestamp INTEGER,"
                    + " serverRefreshTimestamp INTEGER, ctip TEXT, serverCtip TEXT)",
            "CREATE TABLE IF NOT EXISTS offline_storage (type VARCHAR(100) NOT NULL, handle VARCHAR(200) NOT NULL,"
                    + " softflag INTEGER DEFAULT 0, siip TEXT DEFAULT NULL, content TEXT, PRIMARY KEY (type, handle, softflag))",
            "CREATE TABLE IF NOT EXISTS offline_storage_referenced_files (offlineStorageType VARCHAR(100) NOT NULL,"
                    + " offlineStorageHandle VARCHAR(200) NOT NULL, offlineStorageSoftflag INTEGER DEFAULT 0,"
                    + " fileReference VARCHAR(128) NOT NULL, FOREIGN KEY (offlineStorageType, offlineStorageHandle, offlineStorageSoftflag)"
                    + " REFERENCES offline_storage(type, handle, softflag) ON UPDATE CASCADE ON DELETE CASCADE)",
            "CREATE INDEX IF NOT EXISTS offline_storage_handle_softflag_index ON offline_storage (type, softflag)"
    };

    /**
     * The cached wrapped connection, returned by every getConnection call from the first one until
     * reset.
     */
    private DatabaseConnection dbConnection;
    /**
     * The database handle from the resolver, kept so that the connection can be built from it.
     */
    private EncryptedDB databaseInstance;

    @Inject
    EncryptedDBResolverImpl encryptedDBResolver;

    public StorageConnector() {
        // Fills encryptedDBResolver, which getConnection dereferences the first time it opens the
        // database.
        ContainerInjector.getInstance().inject(this);
    }

    /**
     * Asks for statements to be compiled by default. That flag only counts when the wrapped
     * connection is first built.
     */
    public DatabaseConnection getConnection() {
        return getConnection(true);
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions leave this method without a throws clause.
     */
    @SneakyThrows
    public DatabaseConnection getConnection(boolean compileStatementsByDefault) {
        // The database is opened only once per connector until reset, and resolver failures come
        // back wrapped in SQLStorageException.
        if (databaseInstance == null) {
            try {
                databaseInstance = encryptedDBResolver.getDatabase ("ClientStoreDB",
                                                                    "1.0",
                                                                    true,
                                                                    false,
                                                                    null);
            } catch (EncryptedDBException e) {
                throw new SQLStorageException(e);
            }
        }
        // Once a connection is cached, the compileStatementsByDefault argument of later calls is
        // ignored.
        if(dbConnection == null) {
            dbConnection = new EncryptedDatabaseConnection(databaseInstance.getConnection(compileStatementsByDefault));
            // The statements run in array order. This creates offline_storage before the table
            // whose foreign key references it, and before the index built on it.
            for (String table : BASE_TABLES) {
                dbConnection.execSQL(table);
            }
        }
        return dbConnection;
    }

    /**
     * Only forgets the cached handles, so the next getConnection call goes back through the
     * resolver and reruns the base table statements.
     */
    public void reset() {
        databaseInstance = null;
        dbConnection = null;
    }

}
