/*
 * Abstracts the SQL operations the storage code needs: statement execution, raw queries, compiled
 * statements, and a begin, mark-successful, end transaction sequence.
 */
package com.lanritec.mobile.prpcclientstore.storage;

import android.database.Cursor;

/**
 * Defines a common database interface
 */
public interface DatabaseConnection
{
    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs);

    Cursor rawQuery(String sql, String[] selectionArgs);

    SQLiteStatement compileStatement(String statement);

    void beginTransaction();

    void endTransaction();

    void setTransactionSuccessful();
}
