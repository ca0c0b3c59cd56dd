/*
 * Opens the SQLite file TrackerData at schema version 1, creates the TrackerDescription table the
 * first time the database is opened, and refuses any version change; TrackerStore reads and writes
 * that table through this helper.
 */
package com.lanritec.mobile.prpclocationrecorder.common.tracker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanritec.commontools.androidlogger.ALog;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Provides managed access to the SQLite database instance for tracker descriptions.
 */
@Singleton
public class TrackerStorageSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Instantiates the SQLite helper.
     * @param context Application context.
     */
    @Inject
    public TrackerStorageSQLiteHelper(final Context context) {
        super(context, "TrackerData", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Column order matters: TrackerStore queries with no column list and reads by index,
        // TrackerId at 0 through StopTime at 7, so inserting or reordering a column shifts every
        // cursor read.
        String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS TrackerDescription ("
                + "TrackerId TEXT PRIMARY KEY , "
                + "HighAccuracy INTEGER , "
                + "DistanceFilter REAL , "
                + "LocationUpdateInterval INTEGER , "
                + "CustomAttributes TEXT , "
                + "WorkingPeriod INTEGER , "
                + "TrackerStatus INTEGER , "
                + "StopTime INTEGER "
                + "); ";
        ALog.d("SQLiteHelper", "onCreate: " + CREATE_STATEMENT);
        db.execSQL(CREATE_STATEMENT);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Schema upgrades are not supported
        if (oldVersion != newVersion) {
            // Throws whenever the stored version differs, so raising the version passed to the
            // constructor above makes the first open fail instead of migrating data.
            throw new UnsupportedOperationException("TrackerLocations database upgrade not possible");
        }
    }
}
