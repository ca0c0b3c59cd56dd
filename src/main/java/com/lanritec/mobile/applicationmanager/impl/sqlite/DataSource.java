/*
 * Stores and reads web application records in the Applications table through the injected
 * SQLiteHelper, with one row per application and url as its unique key. Each write copies the
 * values named in SQLiteHelper.COLUMNS out of the application's params map, and
 * restoreWebApplications rebuilds applications from rows in the same way. All public methods are
 * synchronized on the instance and fetch the writable database on each call, so sqliteHelper must
 * be injected before any of them runs.
 */
package com.lanritec.mobile.applicationmanager.impl.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.applicationmanager.impl.PersistentWebApplication;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DataSource {

    public static final String TABLE_NAME = "Applications";
    public static final String TAG = "applicationmanager.impl.sqlite.DataSource";

    @Inject
    SQLiteHelper sqliteHelper;

    /**
     * Builds a params map from every known column the cursor has, reading all values as strings; a
     * column missing from the cursor is left out of the map rather than set to null.
     */
    private PersistentWebApplication applicationFromCursor(Cursor cursor) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (String columnName : SQLiteHelper.COLUMNS.getNames()) {
            int index = cursor.getColumnIndex(columnName);
            if (index != -1) {
                String value = cursor.getString(index);
                params.put(columnName, value);
            }
        }
        return new PersistentWebApplication(params);
    }

    public synchronized boolean addWebApplication(PersistentWebApplication application) {
        SQLiteDatabase db = sqliteHelper.getDb();

        ContentValues cv = new ContentValues();
        for (String columnName : SQLiteHelper.COLUMNS.getNames()) {
            cv.put(columnName, (String) application.getParams().get(columnName));
        }

        // insert returns -1 on failure, and that includes a second row with the same url, because
        // that column is declared unique.
        long rowID = db.insert(DataSource.TABLE_NAME, null, cv);
        if (rowID != -1) {
            return true;
        }

        return false;
    }

    public synchronized boolean removeWebApplication(PersistentWebApplication application) {
        SQLiteDatabase db = sqliteHelper.getDb();
        // A null url returns false without touching the database; otherwise the result is true
        // only when at least one row was deleted.
        if (application.getUrl() != null
                && db.delete(TABLE_NAME, "url = ?", new String[]{application.getUrl()}) != 0) {
            return true;
        }

        return false;
    }

    public synchronized Map<String, PersistentWebApplication> restoreWebApplications() {
        SQLiteDatabase db = sqliteHelper.getDb();

        Map<String, PersistentWebApplication> applications = new HashMap<String, PersistentWebApplication>();

        Cursor cursor = db.query(TABLE_NAME, SQLiteHelper.COLUMNS.getNames(), null, null, null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                try {
                    PersistentWebApplication application = applicationFromCursor(cursor);
                    // Results are keyed by url; a row whose application constructor throws
                    // IllegalArgumentException is logged and skipped, and the other rows are still
                    // restored.
                    applications.put(application.getUrl(), application);
                } catch (IllegalArgumentException e) {
                    ALog.w(TAG, "Missing 'url' parameter.", e);
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        return applications;
    }

    public synchronized boolean updateField(PersistentWebApplication application, String field, String value) {
        SQLiteDatabase db = sqliteHelper.getDb();

        boolean success = true;

        ContentValues cv = new ContentValues();
        cv.put(field, value);

        // field is used directly as a column name and is not checked against COLUMNS; a rowCount
        // of 0 means no row matched the url.
        int rowCount = db.update(TABLE_NAME, cv, "url = ?", new String[]{String.valueOf(application.getUrl())});
        if (rowCount == 0) {
            ALog.e(TAG, "Cannot update field because application with url :'" + application.getUrl() + "' doesn't exist in database.");
            success = false;
        }

        return success;
    }
}
