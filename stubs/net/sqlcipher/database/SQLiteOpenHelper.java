// Stand-in for SQLCipher for Android (net.sqlcipher): see stubs/net/sqlcipher/SQLException.java.
package net.sqlcipher.database;

import android.content.Context;

/**
 * Opens a database with android.database.sqlite and keys it with the password it is opened with.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private final SQLiteDatabaseHook hook;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            SQLiteDatabaseHook hook) {
        this.hook = hook;
        this.helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Throws SQLiteException, and leaves the database closed, when the password is not the one the
     * database was keyed with.
     */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null && database.isOpen()) {
            database.key(password);
            return database;
        }
        SQLiteDatabase opened = new SQLiteDatabase(helper.getWritableDatabase());
        try {
            if (hook != null) {
                hook.preKey(opened);
            }
            opened.key(password);
            if (hook != null) {
                hook.postKey(opened);
            }
        } catch (RuntimeException e) {
            helper.close();
            throw e;
        }
        database = opened;
        return database;
    }

    public synchronized void close() {
        helper.close();
        database = null;
    }
}
