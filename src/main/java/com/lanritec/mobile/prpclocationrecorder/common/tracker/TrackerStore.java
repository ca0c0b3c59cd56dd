package com.lanritec.mobile.prpclocationrecorder.common.tracker;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanritec.mobile.prpclocationrecorder.background.tracker.Tracker;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Persists state of TrackingService and other related data.
 */
@Singleton
public class TrackerStore {

    /**
     * Shared across all instances, so the first helper passed in opens the database and later
     * helpers are ignored.
     */
    static SQLiteDatabase database;

    /**
     * Instantiates the store creating all the necessary managers to start working with the database.
     *
     * @param helper Reference to the SQLite helper.
     */
    @Inject
    public TrackerStore(final TrackerStorageSQLiteHelper helper) {
        // Unsynchronized check; two concurrent constructions could each open the database.
        if (database == null) {
            database = helper.getWritableDatabase();
        }

    }

    private Configuration getConfiguration(final Cursor cursor) {
        // Indexes follow the CREATE order; the boolean is stored as 1 or 0.
        return new Configuration(cursor.getInt(1) == 1, cursor.getFloat(2),
                cursor.getLong(3), cursor.getString(4), cursor.getLong(5));
    }

    private int getStatus(final Cursor cursor) {
        return cursor.getInt(6);
    }

    private long getStopTime(final Cursor cursor) {
        return cursor.getLong(7);
    }

    private ContentValues getTrackerAsContentValues(final TrackerDescription tracker) {
        ContentValues values = new ContentValues();
        values.put("TrackerId", tracker.getTrackerId());
        values.put("HighAccuracy", tracker.getConfiguration().isEnableHighAccuracy());
        values.put("DistanceFilter", tracker.getConfiguration().getDistanceFilterMeters());
        values.put("LocationUpdateInterval", tracker.getConfiguration().getLocationUpdateIntervalSeconds());
        values.put("CustomAttributes", tracker.getConfiguration().getCustomAttributes());
        values.put("WorkingPeriod", tracker.getConfiguration().getWorkingPeriod());
        values.put("TrackerStatus", tracker.getStatus().getCode());
        values.put("StopTime", tracker.getStartTime());
        return values;
    }

    private TrackerDescription getTrackerDescription(final String trackerId, final Cursor cursor) {
        Configuration configuration = getConfiguration(cursor);
        int status = getStatus(cursor);
        long stopTime = getStopTime(cursor);
        // Unknown status codes throw from fromCode rather than yielding a null status.
        return new TrackerDescription(configuration, Tracker.Status.fromCode(status), trackerId, stopTime);
    }

    private String getTrackerId(final Cursor cursor) {
        return cursor.getString(0);
    }

    /**
     * Removes the tracker description from persistent storage.
     *
     * @param trackerId The tracker description Id.
     */
    public synchronized void deleteTracker(final String trackerId) {
        // Deleting an absent id removes nothing and does not throw.
        database.delete("TrackerDescription", "TrackerId=?", new String[]{trackerId});
    }

    /**
     * Reads out all the tracker descriptions from persistent storage.
     *
     * @return A list of tracker descriptions.
     */
    public synchronized List<TrackerDescription> getAllTrackers() {
        Cursor cursor = database.query("TrackerDescription", null, null, null, null, null, null);
        List<TrackerDescription> descriptions = new ArrayList<>();
        // An empty table leaves the cursor after last at once, yielding an empty list.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            descriptions.add(getTrackerDescription(getTrackerId(cursor), cursor));
        }
        cursor.close();
        return descriptions;
    }

    /**
     * Reads out the tracker description from persistent storage.
     *
     * @param trackerId The tracker description Id.
     * @return Tracker description instance.
     */
    public synchronized TrackerDescription getTrackerDescription(final String trackerId) {
        TrackerDescription trackerDescription;
        Cursor cursor = database.query("TrackerDescription", null, "TrackerId=?", new String[]{trackerId}, null, null, null);
        // Returns null when no row has this id.
        if (!cursor.moveToFirst()) {
            trackerDescription = null;
            cursor.close();
        } else {
            trackerDescription = getTrackerDescription(trackerId, cursor);
            cursor.close();
        }
        return trackerDescription;
    }

    /**
     * Writes the tracker description to persistent storage.
     *
     * @param description Tracker description instance.
     */
    public synchronized void putTrackerDescription(final TrackerDescription description) {
        ContentValues valuesTrackerDescription = getTrackerAsContentValues(description);
        // Replace deletes any row with the same TrackerId and inserts, so writing is an upsert
        // keyed on the id.
        database.replace("TrackerDescription", null, valuesTrackerDescription);
    }
}
