package com.lanritec.mobile.sqlstorage.impl;

import android.content.Context;
import android.database.Cursor;

import com.lanritec.commontools.androidlogger.ALog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

@Singleton
public class DatabaseMigrationHelper {

    private static String TAG = "DatabaseMigrationHelper";
    Context context;

    /**
     * Database open helpers created so far, keyed by database path.
     */
    protected Map<String, DatabaseOpenHelper> helpers = new HashMap<String, DatabaseOpenHelper>();

    @Inject
    public DatabaseMigrationHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Method call to get the database helper object the map with the given path name as
     * a key. If there is not an entry in the map, we will check whether we have a physical database
     * from which we can read the version.
     *
     * @param dbPath
     * @return The {@link DatabaseOpenHelper} object or `null` if the physical database doesn't exist
     */
    protected DatabaseOpenHelper getHelperForVersionDbPath(String dbPath)
    {
        DatabaseOpenHelper helper = null;
        if(helpers.containsKey(dbPath))
        {
            helper = helpers.get(dbPath);
        }
        else if((new File(dbPath)).exists())
        {
            // Version 1 is passed only to satisfy the open helper; the legacy schema is handled by
            // the statements in the caller.
            helper = new DatabaseOpenHelper(context, dbPath, null, 1);
            helpers.put(dbPath, helper); //saving it into the map so that next time it will be available
        }
        return helper;
    }

    /**
     * Reads the version stored for the given database name in the DBVERSIONS table of the legacy
     * database and removes that entry.
     *
     * @param legacyDbPath path to the legacy database file
     * @param password     the old password
     * @param dbName       the name of the database whose version entry is read
     *
     * @return the old entry, or {@code null} if there isn't one
     */
    public String getVersionAndRemoveEntry(String legacyDbPath, String password, String dbName) {
        String version = null;
        DatabaseOpenHelper helper = getHelperForVersionDbPath(legacyDbPath);
        if (helper != null) {
            SQLiteDatabase oldDatabase = null;
            try {
                // A wrong password or unreadable file makes this throw; null is returned without
                // touching the database.
                oldDatabase = helper.getWritableDatabase(password);
            } catch (SQLiteException se) {
                ALog.w(TAG, "Cannot get version", se);
                return null;
            }
            Cursor cursor = null;
            try {
                oldDatabase.beginTransaction();
                // Creating the table first lets the query and delete run on a legacy file that
                // never had one.
                oldDatabase.execSQL(
                    "CREATE TABLE IF NOT EXISTS DBVERSIONS (ID INTEGER PRIMARY KEY AUTOINCREMENT, DBNAME TEXT, DBVERSION TEXT)");
                cursor = oldDatabase.rawQuery("SELECT dbversion FROM DBVERSIONS WHERE dbname = ?", new String[]{dbName});
                if (cursor != null && cursor.moveToFirst()) {
                    version = cursor.getString(0);
                }
                // The entry is deleted even when no row matched, which is harmless.
                oldDatabase.execSQL("DELETE FROM DBVERSIONS WHERE dbname = ?", new Object[]{dbName});
            } catch (android.database.sqlite.SQLiteException e) {
                ALog.v(TAG, ALog.getStackTraceString(e));
                ALog.w(TAG, "Encountered error while retrieving version property from legacy " + legacyDbPath
                           + " database, :" + e.getMessage());
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // The transaction is marked successful even after a caught error, so any earlier
                // work in it is committed.
                if (oldDatabase.inTransaction()) {
                    oldDatabase.setTransactionSuccessful();
                    oldDatabase.endTransaction();
                }
                // The database is closed on every path, including the early return from the catch
                // block.
                oldDatabase.close();
            }
        }

        return version;
    }
}
