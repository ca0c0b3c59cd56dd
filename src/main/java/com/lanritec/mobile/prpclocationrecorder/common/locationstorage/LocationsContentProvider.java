/*
 * Content provider serving per-tracker location stores: the last path segment of each URI is the
 * tracker id, and the segment before it picks attributes, locations, read_data or database. Each
 * tracker id gets one LocationsDatabase, created on first use and cached until its database is
 * deleted. Inserts and queries work on attributes and locations; deletes clear read data or the
 * whole store; getType and update throw.
 */
package com.lanritec.mobile.prpclocationrecorder.common.locationstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class LocationsContentProvider extends ContentProvider {
    /**
     * Keyed by tracker id; filled lazily by locationsDatabase and emptied per id by a database
     * delete.
     */
    private Map<String, LocationsDatabase> locationsDatabaseMap = new HashMap<>();
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public LocationsContentProvider() {
    }

    public static Uri attributesUri(Context context) {
        return Uri.parse("content://" + authority(context) + "/" + "attributes");
    }

    /**
     * The authority is locationsRecorder_ plus the application's package name, so it differs per
     * app.
     */
    private static String authority(Context context) {
        return "locationsRecorder" + "_" + context.getApplicationContext().getPackageName();
    }

    public static Uri databaseUri(Context context) {
        return Uri.parse("content://" + authority(context) + "/" + "database");
    }

    /**
     * Synchronized so two callers asking for a new id at once share one LocationsDatabase instead
     * of each creating one.
     */
    private synchronized LocationsDatabase locationsDatabase(String trackerId) {
        if (!locationsDatabaseMap.containsKey(trackerId)) {
            locationsDatabaseMap.put(trackerId, new LocationsDatabase(getContext(), trackerId));
        }

        return locationsDatabaseMap.get(trackerId);
    }

    public static Uri locationsUri(Context context) {
        return Uri.parse("content://" + authority(context) + "/" + "locations");
    }

    public static Uri readDataUri(Context context) {
        return Uri.parse("content://" + authority(context) + "/" + "read_data");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // For read_data/<id> and database/<id> the id is the last segment; a URI with no path
        // fails before matching.
        String trackerId = uri.getLastPathSegment();
        if (trackerId == null) {
            throw new IllegalArgumentException("Unknown URI passed to PRPC Location Recorder ContentProvider : " + uri);
        }

        switch (uriMatcher.match(uri)) {
            // Codes are those registered in onCreate: 3 is read_data, 4 is database.
            case 3:
                return locationsDatabase(trackerId).deleteAlreadyReadData();
            case 4: {
                // The closed database leaves the map: a tracker made again under the id gets a new one.
                int deleted = locationsDatabase(trackerId).deleteDatabase();
                locationsDatabaseMap.remove(trackerId);
                return deleted;
            }
            default:
                throw new IllegalArgumentException("Unknown URI passed to PRPC Location Recorder ContentProvider : " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String trackerId = uri.getLastPathSegment();
        if (trackerId == null) {
            throw new IllegalArgumentException("Unknown URI passed to PRPC Location Recorder ContentProvider : " + uri);
        }
        Uri resultUri = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                long attributesId = locationsDatabase(trackerId).putAttributes(values);
                // -1 signals a failed insert; the null result then makes
                // DbLocationsStorage.putAttributes return null.
                if (attributesId != -1) {
                    // The returned form is attributes/<trackerId>/<rowId>; callers parse the row
                    // id from its last segment.
                    resultUri = attributesUri(getContext()).buildUpon().appendPath(trackerId).appendPath(Long.toString(attributesId)).build();
                }
                break;
            case 2:
                long locationId = locationsDatabase(trackerId).putLocation(values);
                if (locationId != -1) {
                    resultUri = locationsUri(getContext()).buildUpon().appendPath(trackerId).appendPath(Long.toString(locationId)).build();
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI passed to PRPC Location Recorder ContentProvider : " + uri);
        }

        return resultUri;
    }

    @Override
    public boolean onCreate() {
        // Patterns are registered here, so before onCreate every match is NO_MATCH and each method
        // throws. Each pattern takes one segment, the tracker id.
        String authority = authority(getContext());
        uriMatcher.addURI(authority, "attributes" + "/*", 1);
        uriMatcher.addURI(authority, "locations" + "/*", 2);
        uriMatcher.addURI(authority, "read_data" + "/*", 3);
        uriMatcher.addURI(authority, "database" + "/*", 4);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String trackerId = uri.getLastPathSegment();
        if (trackerId == null) {
            throw new IllegalArgumentException("Unknown URI passed to PRPC Location Recorder ContentProvider : " + uri);
        }

        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            // Only attributes and locations are queryable; read_data and database URIs throw here.
            case 1:
                cursor = locationsDatabase(trackerId).attributes();
                break;
            case 2:
                cursor = locationsDatabase(trackerId).locations();
                break;
            default:
                throw new IllegalArgumentException("Unknown URI passed to PRPC Location Recorder ContentProvider : " + uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

}
