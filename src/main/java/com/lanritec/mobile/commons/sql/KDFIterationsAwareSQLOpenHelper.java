package com.lanritec.mobile.commons.sql;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanritec.commontools.androidlogger.ALog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Open helper that picks and remembers the SQLCipher KDF iteration count per database name.
 */
public abstract class KDFIterationsAwareSQLOpenHelper extends SQLiteOpenHelper {


    public KDFIterationsAwareSQLOpenHelper(Context context, String name,
                                           SQLiteDatabase.CursorFactory factory, int version,
                                           SQLiteDatabaseHook hook) {
        super(context, name, factory, version, hook);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * checks for the presence of KDF iteration count in a legacy pega store ("SQLManager") and moves it to the new sqlcipherIterations store
     * by removing it in "SQLManager" and adding in "sqlcipherIterations"
     *
     * @param context      a context object
     * @param databaseName is required to remove this specific key from the store once found
     * @return the iteration count found in the legacy store, or -1 if none
     */
    private static int checkForIterationsInLegacySharedPreferences(Context context, String databaseName, SharedPreferences newSharedPreferences) {
        final SharedPreferences legacySharedPreferences = context.getSharedPreferences("SQLManager", Context.MODE_PRIVATE);
        // -1 is the "not stored" marker, matching the caller's checks.
        int iterationCount = legacySharedPreferences.getInt(databaseName, -1);
        if (iterationCount != -1) {
            ALog.d("KDFIterationsAwareSQLOpenHelper", "Found iterations in legacy preferences");
            // The count is copied to the new store before removal from the legacy one, so it is
            // kept if only one write lands.
            newSharedPreferences.edit().putInt(databaseName, iterationCount).apply();
            legacySharedPreferences.edit().remove(databaseName).apply();
        }
        return iterationCount;
    }

    @SuppressLint("CommitPrefEdits")
    protected static SQLiteDatabaseHook createKDFIterationHook(Context context,
                                                               String databaseName,
                                                               String performanceMode) {

        SQLiteDatabaseHook hook = null;
        int numberOfIterations;
        final SharedPreferences iterations = context.getSharedPreferences("sqlcipherIterations", Context.MODE_PRIVATE);

        // The new store is checked first; the legacy store is consulted only when it has no entry.
        numberOfIterations = iterations.getInt(databaseName, -1);
        if (numberOfIterations == -1) {
            numberOfIterations = checkForIterationsInLegacySharedPreferences(context, databaseName, iterations);
        }
        if (numberOfIterations == -1) {
            // number of iterations has not been found in preferences:
            // is there an old database already?
            final boolean oldDatabaseExists = context.getDatabasePath(databaseName).exists();
            // An existing database with no recorded count returns a null hook, and nothing is
            // written to preferences, so it keeps opening with the library's own settings.
            if (oldDatabaseExists) {
                // duplicate the old behavior by not defining a hook to override the iterations
                return hook;
            }

            // no database found and thus no iterations found.
            if (performanceMode == null || "no_derive".equals(performanceMode)) {
                // iteration value to no hashing
                numberOfIterations = 10;
            } else if ("fast".equals(performanceMode)) {
                // iteration value to fast hashing
                numberOfIterations = 4000;
            } else {
                // iteration value to be sqlcipher default
                numberOfIterations = 64000;
            }
        }

        // Stores the chosen count so later opens of this database reuse it rather than picking a
        // new one.
        SharedPreferences.Editor editor = iterations.edit();
        editor.putInt(databaseName, numberOfIterations);
        editor.apply();

        // 64000 gets no hook, so the library default applies; any other count, e.g. 4000 for
        // "fast", is set after keying.
        if (numberOfIterations != 64000) {

            final int kdfIterations = numberOfIterations;
            hook = new SQLiteDatabaseHook() {
                @Override
                public void preKey(SQLiteDatabase database) {
                }

                @Override
                public void postKey(SQLiteDatabase database) {
                    database.rawExecSQL("PRAGMA kdf_iter = '" + kdfIterations
                            + "'; PRAGMA journal_mode = WAL; PRAGMA locking_mode = EXCLUSIVE; PRAGMA foreign_keys = true;");
                }
            };
        }

        return hook;

    }

}
