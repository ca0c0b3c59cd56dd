/*
 * Persists each location update the tracker reports, linking it to a stored row of the tracker's
 * custom attributes, and turns a loss of location availability into a status message. Attribute
 * rows are written lazily: the text last written and its row id are cached, so successive
 * locations under unchanged attributes share one row and only a change of the text adds a new one.
 */
package com.lanritec.mobile.prpclocationrecorder.background.tracker.listener;

import android.content.ContentUris;
import android.location.Location;
import android.net.Uri;

import com.google.android.gms.location.LocationAvailability;
import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpclocationrecorder.background.TrackerMessenger;
import com.lanritec.mobile.prpclocationrecorder.background.tracker.Tracker;
import com.lanritec.mobile.prpclocationrecorder.common.TrackerError;
import com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage;

public class LocationChangeListener implements Tracker.LocationChangeListener {
    private final TrackerMessenger trackerMessenger;
    private final Tracker tracker;
    private final DbLocationsStorage dbLocationsStorage;
    /**
     * Null until the first attributes row is stored; afterwards holds the row id and text last
     * written, and is replaced only after a successful insert.
     */
    private CustomAttributes lastSentAttributes = null;

    public LocationChangeListener(
            TrackerMessenger trackerMessenger,
            Tracker tracker,
            DbLocationsStorage dbLocationsStorage) {
        this.trackerMessenger = trackerMessenger;
        this.tracker = tracker;
        this.dbLocationsStorage = dbLocationsStorage;
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        ALog.d("LocationChangeListener", "Location availability: " + locationAvailability + " is available: " + locationAvailability.isLocationAvailable());

        // Only the loss of availability is reported; a report that location is available again
        // sends nothing.
        if (!locationAvailability.isLocationAvailable()) {
            trackerMessenger.sendStatusUpdate(tracker.getStatus(), tracker.getTrackerId(), TrackerError.LOCATION_NOT_AVAILABLE);
        }
    }

    @Override
    public void onLocationChange(Location location) {
        ALog.v("LocationChangeListener", "Location changed: " + location.toString());
        String currentCustomAttributes = tracker.getCurrentConfiguration().getCustomAttributes();
        // Missing attributes are stored as "{}", so putAttributes, which returns null for a null
        // value, gets text here and the cache compares against a real string.
        if (currentCustomAttributes == null) {
            currentCustomAttributes = "{}";
        }
        // Exact string comparison: text differing only in spacing or key order still writes a new
        // row.
        if (lastSentAttributes == null || !lastSentAttributes.haveEqualValue(currentCustomAttributes)) {
            Uri attributesUri = dbLocationsStorage.putAttributes(tracker.getTrackerId(), currentCustomAttributes);
            // A null URI means the insert failed; the location is dropped and the cache is left as
            // it was, so the next location retries the attributes insert.
            if (attributesUri == null) {
                ALog.e("LocationChangeListener", "Not saving location " + location + " due to storage problems.");
                return;
            }
            // The provider returns attributes/<trackerId>/<rowId>, so parseId reads the row id
            // from the last segment.
            lastSentAttributes = new CustomAttributes(ContentUris.parseId(attributesUri), currentCustomAttributes);
        }
        dbLocationsStorage.putLocations(
                tracker.getTrackerId(),
                location,
                lastSentAttributes.id
        );
    }

    private class CustomAttributes {
        private final long id;
        private final String value;

        private CustomAttributes(long id, String value) {
            this.id = id;
            this.value = value;
        }

        private boolean haveEqualValue(String val1) {
            return value.equals(val1);
        }
    }
}
