/*
 * Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric
 * lacks. It keeps the calendars, events, attendees and reminders tables in an in-memory SQLite
 * database, with the columns the calendar manager uses; removing an event removes its attendees and
 * reminders, and removing a calendar its events. ContentProvider's applyBatch resolves the back
 * references. Runs and tests register it as the host's part.
 */
package calendarprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CalendarProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.calendar";

    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
    private static final String[] TABLES = {
            "calendars (" + ID + "account_name TEXT, account_type TEXT, name TEXT, calendar_displayName TEXT,"
                    + " calendar_color INTEGER, ownerAccount TEXT, calendar_timezone TEXT, sync_events INTEGER, visible INTEGER)",
            "events (" + ID + "calendar_id INTEGER, title TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT)",
            "attendees (" + ID + "event_id INTEGER, attendeeName TEXT, attendeeStatus INTEGER, attendeeType INTEGER)",
            "reminders (" + ID + "event_id INTEGER, minutes INTEGER, method INTEGER)"
    };

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            database.execSQL("CREATE TABLE " + table);
        }
        return true;
    }

    private static String table(Uri uri) {
        // Only the first path segment is read, so an id appended to the URI, as in events/5, is
        // ignored and selection alone picks the rows. The device's provider limits such a URI to
        // that one row.
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), database.insertOrThrow(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        String ids = "SELECT _id FROM " + table + (selection == null ? "" : " WHERE " + selection);
        Object[] args = selectionArgs == null ? new Object[0] : selectionArgs;
        if ("calendars".equals(table)) {
            String events = "SELECT _id FROM events WHERE calendar_id IN (" + ids + ")";
            database.execSQL("DELETE FROM attendees WHERE event_id IN (" + events + ")", args);
            database.execSQL("DELETE FROM reminders WHERE event_id IN (" + events + ")", args);
            database.execSQL("DELETE FROM events WHERE calendar_id IN (" + ids + ")", args);
        } else if ("events".equals(table)) {
            database.execSQL("DELETE FROM attendees WHERE event_id IN (" + ids + ")", args);
            database.execSQL("DELETE FROM reminders WHERE event_id IN (" + ids + ")", args);
        }
        return database.delete(table, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI in this stub, while the device's provider answers the
        // calendar MIME types.
        return null;
    }
}
