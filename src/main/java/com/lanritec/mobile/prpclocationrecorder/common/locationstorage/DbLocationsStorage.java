/*
 * Reads and writes a tracker's locations and custom attributes through LocationsContentProvider,
 * addressing each tracker by appending its id to the provider's table URIs. Attributes text is
 * inserted once per distinct value and locations store the returned row id; reading joins them in
 * memory by loading all attribute rows into a map, then pairing each location's JSON text with the
 * text of its attributes row. Deletion either clears rows already read or drops a tracker's whole
 * store.
 */
package com.lanritec.mobile.prpclocationrecorder.common.locationstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

import com.lanritec.commontools.androidlogger.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class DbLocationsStorage {

    private Context context;

    @Inject
    public DbLocationsStorage(Context context) {
        this.context = context;
    }

    /**
     * Maps each attributes row's _id to the text held in its Attributes_ID column, the column
     * putAttributes writes the text into. The cursor is closed here even if reading throws; a null
     * cursor yields an empty map, and rows lacking either column are logged and skipped.
     */
    private Map<Long, String> attributesMapFromCursor(Cursor cursor) {
        Map<Long, String> attributesMap = new HashMap<>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                int attrIdIndex = cursor.getColumnIndex("Attributes_ID");

                if (idIndex == -1 || attrIdIndex == -1) {
                    ALog.w("DbLocationsStorage", "Could not retrieve locations attributes from SQLite database.");
                } else {
                    long id = cursor.getLong(idIndex);
                    String attributes = cursor.getString(attrIdIndex);
                    attributesMap.put(id, attributes);
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return attributesMap;
    }

    /**
     * Both the location and the attributes are put as string values, not nested objects; the
     * attributes key is omitted when no text was found, and a JSON failure yields null so the
     * caller drops that record.
     */
    private JSONObject locationObject(String locationString, String attributesString) {
        JSONObject record = null;
        try {
            record = new JSONObject();
            record.put("location", locationString);
            if (null != attributesString) {
                record.put("attributes", attributesString);
            }
        } catch (JSONException e) {
            ALog.w("DbLocationsStorage", "Problem while converting object into JSON format", e);
            record = null;
        }
        return record;
    }

    /**
     * Method converts Location object to JSONObject
     *
     * @param location Location object
     * @return JSONObject instance
     */
    public static JSONObject parseLocationToJSONObject(Location location) {
        JSONObject parsedLocation = null;
        try {
            parsedLocation = new JSONObject();
            parsedLocation.put("timestamp", location.getTime());
            parsedLocation.put("latitude", location.getLatitude());
            parsedLocation.put("longitude", location.getLongitude());
            parsedLocation.put("altitude", location.getAltitude());
            parsedLocation.put("accuracy", location.getAccuracy());
            parsedLocation.put("altitudeAccuracy", -1);
            parsedLocation.put("heading", location.getBearing());
            parsedLocation.put("speed", location.getSpeed());
        } catch (JSONException e) {
            // If a put throws, the object filled so far is returned rather than null, so
            // putLocations still receives an object.
            ALog.e("DbLocationsStorage", "Problem while converting object into JSON format", e);
        }
        return parsedLocation;
    }

    /**
     * The location row's Attributes_ID column holds the attributes row id written by putLocations;
     * a missing map entry leaves the record without an attributes key. Unlike
     * attributesMapFromCursor this does not close the cursor; the caller does.
     */
    private List<JSONObject> readLocationsFromCursor(Cursor cursor, Map<Long, String> attributesMap) {
        List<JSONObject> records = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            int locationColumnIndex = cursor.getColumnIndex("Location");
            int idColumnIndex = cursor.getColumnIndex("_id");
            int attributesIdColumnIndex = cursor.getColumnIndex("Attributes_ID");

            if (locationColumnIndex == -1 || idColumnIndex == -1 || attributesIdColumnIndex == -1) {
                continue;
            }
            String locationString = cursor.getString(locationColumnIndex);
            long id = cursor.getLong(attributesIdColumnIndex);
            String attributes = attributesMap.get(id);

            JSONObject record = locationObject(locationString, attributes);
            if (null != record) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * Method removes locations for a tracker.
     *
     * @param trackerId tracker identifier.
     */
    public void deleteDatabase(String trackerId) {
        // Goes through the provider's database path, which also evicts the tracker's cached
        // database there.
        Uri uri = Uri.withAppendedPath(LocationsContentProvider.databaseUri(context), trackerId);
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Method removes all already read locations for tracker.
     *
     * @param trackerId tracker identifier.
     */
    public void deleteReadData(String trackerId) {
        Uri uri = Uri.withAppendedPath(LocationsContentProvider.readDataUri(context), trackerId);
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Method puts new attributes into database.
     *
     * @param trackerId  tracker identifier
     * @param attributes custom attributes
     * @return URI of record
     */
    public Uri putAttributes(String trackerId, String attributes) {
        Uri uri = null;
        // A null attributes value skips the insert and returns null, the same result as a failed
        // insert.
        if (null != attributes) {
            ContentValues cv = new ContentValues();
            cv.put("Attributes_ID", attributes);
            Uri attUri = Uri.withAppendedPath(LocationsContentProvider.attributesUri(this.context), trackerId);
            // On success the provider returns attributes/<trackerId>/<rowId>.
            uri = context.getContentResolver().insert(attUri, cv);
        }
        return uri;
    }

    /**
     * Method puts new Location into database.
     *
     * @param trackerId    tracker identifier
     * @param location     Location object
     * @param attributesId id of Attributes object that represent current custom data
     * @return URI of record
     */
    public Uri putLocations(String trackerId, Location location, long attributesId) {
        JSONObject parsedLocation = parseLocationToJSONObject(location);

        ContentValues cv = new ContentValues();
        cv.put("Location", parsedLocation.toString());
        // The attributes row id links this location to its attributes text for
        // readLocationsWithAttributes.
        cv.put("Attributes_ID", attributesId);

        Uri locUri = Uri.withAppendedPath(LocationsContentProvider.locationsUri(this.context), trackerId);
        return context.getContentResolver().insert(locUri, cv);
    }

    /**
     * Method reads all Locations and their custom attributes from database.
     *
     * @param trackerId tracker identifier
     * @return list of location and attributes object
     */
    public List<JSONObject> readLocationsWithAttributes(String trackerId) {
        Uri locUri = Uri.withAppendedPath(LocationsContentProvider.locationsUri(this.context), trackerId);
        Uri attrUri = Uri.withAppendedPath(LocationsContentProvider.attributesUri(this.context), trackerId);

        // Both cursors are opened before either is read; a null cursor from either reads as empty.
        Cursor cursorLocations = context.getContentResolver().query(locUri, null, null, null, null);
        Cursor cursorAttributes = context.getContentResolver().query(attrUri, null, null, null, null);

        // This call closes the attributes cursor; the finally below closes the locations cursor.
        Map<Long, String> attributesMap = attributesMapFromCursor(cursorAttributes);
        try {
            return readLocationsFromCursor(cursorLocations, attributesMap);
        } finally {
            if (cursorLocations != null && !cursorLocations.isClosed()) {
                cursorLocations.close();
            }
        }
    }

}
