/*
 * Reads pending locations for every known tracker from the database and hands them to the sender
 * as Location objects paired with their raw attribute strings. getLocations asks TrackerStore for
 * all trackers and calls getLocationsForTracker, which decodes each stored row. removeReadData
 * deletes a tracker's read rows once they have been handed off.
 */
package com.lanritec.mobile.prpclocationrecorder.main.sender;

import android.location.Location;
import android.util.Pair;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerDescription;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class TrackerLocationsProvider {

    private final TrackerStore trackerStore;
    private final DbLocationsStorage dbLocationsStorage;

    @Inject
    TrackerLocationsProvider(TrackerStore trackerStore, DbLocationsStorage dbLocationsStorage) {
        this.trackerStore = trackerStore;
        this.dbLocationsStorage = dbLocationsStorage;
    }

    private List<Pair<Location, String>> getLocationsForTracker(String trackerId) {
        // Each row carries an attributes string and a location stored as a JSON string, which is
        // parsed a second time below.
        List<JSONObject> data = dbLocationsStorage.readLocationsWithAttributes(trackerId);
        List<Pair<Location, String>> returnData = new ArrayList<>();
        for (JSONObject object : data) {
            try {
                String attributes = object.getString("attributes");
                JSONObject loc = new JSONObject(object.getString("location"));
                // An empty provider name is enough here, since LocationDataConverter only reads
                // the values set below.
                Location location = new Location("");
                location.setTime(loc.getLong("timestamp"));
                location.setLatitude(loc.getDouble("latitude"));
                location.setLongitude(loc.getDouble("longitude"));
                location.setAltitude(loc.getDouble("altitude"));
                // Accuracy, heading and speed are stored as doubles and narrowed to float; heading
                // becomes the bearing.
                location.setAccuracy((float) loc.getDouble("accuracy"));
                location.setBearing((float) loc.getDouble("heading"));
                location.setSpeed((float) loc.getDouble("speed"));
                returnData.add(new Pair<>(location, attributes));
            } catch (JSONException e) {
                ALog.e("DbLocationsStorage", "Incorrect JSON ", e);
            }
        }
        return returnData;
    }

    Map<String, List<Pair<Location, String>>> getLocations() {
        // HashMap keeps no tracker order, so the order in which actions are built in each run is
        // unspecified.
        Map<String, List<Pair<Location, String>>> result = new HashMap<>();
        for (TrackerDescription tracker : trackerStore.getAllTrackers()) {
            String trackerId = tracker.getTrackerId();
            List<Pair<Location, String>> locations = getLocationsForTracker(trackerId);
            // Trackers with no rows are left out, so the map is empty when no tracker has data,
            // and every list passed to the converter is non-empty.
            if (!locations.isEmpty()) {
                result.put(trackerId, locations);
            }
        }
        return result;
    }

    void removeReadData(String trackerId) {
        dbLocationsStorage.deleteReadData(trackerId);
    }

}
