// Stand-in for SQLCipher for Android (net.sqlcipher): see stubs/net/sqlcipher/SQLException.java.
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

/**
 * Opens a database file, named or given by its path, creating its folder, and keys it with the
 * password it is opened with.
 */
public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;
    private final SQLiteDatabaseHook hook;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            SQLiteDatabaseHook hook) {
        this.context = context;
        this.name = name;
        this.version = version;
        this.hook = hook;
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
        File file = name.startsWith(File.separator) ? new File(name) : context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase opened = SQLiteDatabase.open(file.getPath());
        try {
            if (hook != null) {
                hook.preKey(opened);
            }
            opened.key(password);
            if (hook != null) {
                hook.postKey(opened);
            }
            int oldVersion = opened.getVersion();
            if (oldVersion == 0) {
                onCreate(opened);
            } else if (oldVersion != version) {
                onUpgrade(opened, oldVersion, version);
            }
            opened.setVersion(version);
        } catch (RuntimeException e) {
            opened.close();
            throw e;
        }
        database = opened;
        return database;
    }

    /**
     * Unlike SQLCipher, which opens the database read-only when the writable one fails, this stub
     * always opens it writable.
     */
    public SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        database = null;
    }
}
