/*
 * Turns stored locations into the JSON pair sent for each tracker: a metadata object naming the
 * recorder and the action, and a data object. getActionData walks the trackers in map order,
 * getMetadata builds the first part, and getData builds the second. getData groups consecutive
 * locations that share the same attribute string into entries. Each entry carries those
 * attributes, the shared column header and one row per location from getLocationData.
 */
package com.lanritec.mobile.prpclocationrecorder.main.sender;

import android.location.Location;
import android.util.Pair;

import com.lanritec.commontools.androidlogger.ALog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class LocationDataConverter {

    /**
     * Column header shared by every entry; the row order in getLocationData must match it.
     */
    private final JSONArray columns = new JSONArray();

    @Inject
    LocationDataConverter() {
        columns.put("timestamp");
        columns.put("latitude");
        columns.put("longitude");
        columns.put("altitude");
        columns.put("accuracy");
        columns.put("altitudeAccuracy");
        columns.put("heading");
        columns.put("speed");
    }

    private JSONObject getData(List<Pair<Location, String>> locations) throws JSONException {
        JSONArray locationsArray = new JSONArray();

        String currentAttributes = null;
        JSONArray entriesArray = null;
        JSONObject entryObject = null;

        for (Pair<Location, String> pair : locations) {
            // Grouping only merges adjacent runs: attributes A, A, B, A give three entries, not
            // two. Each attribute string must be non-null, since equals is called on it.
            if (!pair.second.equals(currentAttributes)) {
                currentAttributes = pair.second;

                // The previous group is closed only when a new one starts; the last group is
                // closed after the loop.
                if (entryObject != null) {
                    entryObject.put("locations", entriesArray);
                    locationsArray.put(entryObject);
                }
                entryObject = new JSONObject();
                entriesArray = new JSONArray();
                // The attribute string is parsed as a JSON object, so invalid JSON throws
                // JSONException and stops the conversion.
                entryObject.put("attributes", new JSONObject(pair.second));
                entryObject.put("columns", columns);
            }
            entriesArray.put(getLocationData(pair.first));
        }
        // Requires a non-empty list, since entryObject is still null otherwise;
        // TrackerLocationsProvider only returns non-empty lists.
        entryObject.put("locations", entriesArray);
        locationsArray.put(entryObject);

        JSONObject payload = new JSONObject();
        // The grouped array is stored as a JSON string rather than a nested array, so the receiver
        // has to parse data a second time.
        payload.put("data", locationsArray.toString());
        return payload;
    }

    private JSONArray getLocationData(Location location) throws JSONException {
        JSONArray locationArray = new JSONArray();
        // Important: do not change the following order of items, it must correspond to columns order declared above.
        locationArray.put(location.getTime());
        locationArray.put(location.getLatitude());
        locationArray.put(location.getLongitude());
        locationArray.put(location.getAltitude());
        locationArray.put(location.getAccuracy());
        // Fills the altitudeAccuracy column with a fixed 0.
        locationArray.put(0);
        // Bearing fills the heading column.
        locationArray.put(location.getBearing());
        locationArray.put(location.getSpeed());

        return locationArray;
    }

    private JSONObject getMetadata(String recorderId) throws JSONException {
        JSONObject metaData = new JSONObject();
        metaData.put("recorder_id", recorderId);
        metaData.put("action", "locationsBatchSent");
        return metaData;
    }

    Map<String, Pair<JSONObject, JSONObject>> getActionData(Map<String, List<Pair<Location, String>>> trackerLocations) {
        // LinkedHashMap keeps the iteration order of the input map.
        Map<String, Pair<JSONObject, JSONObject>> actionData = new LinkedHashMap<>();
        // A single try covers all trackers: a JSONException on any tracker ends the loop and
        // returns only the trackers converted before it.
        try {
            for (Map.Entry<String, List<Pair<Location, String>>> entry : trackerLocations.entrySet()) {
                JSONObject metaData = getMetadata(entry.getKey());
                JSONObject data = getData(entry.getValue());
                actionData.put(entry.getKey(), new Pair<>(metaData, data));
                ALog.d("LocationDataConverter", metaData.toString());
                ALog.d("LocationDataConverter", data.toString());
            }
        } catch (JSONException e) {
            ALog.e("LocationDataConverter", "Unable to create action data", e);
        }
        return actionData;
    }
}
