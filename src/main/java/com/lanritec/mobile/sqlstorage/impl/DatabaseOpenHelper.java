/*
 * Opens a database file through KDFIterationsAwareSQLOpenHelper, handing it a hook from
 * createKDFIterationHook for this context and name.
 */
package com.lanritec.mobile.sqlstorage.impl;

import android.content.Context;

import com.lanritec.mobile.commons.sql.KDFIterationsAwareSQLOpenHelper;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseOpenHelper extends KDFIterationsAwareSQLOpenHelper {


    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version) {
        super(context, name, factory, version, createKDFIterationHook(context, name, null));
    }



    /**
     * Left empty, so a new database gets no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }


}
