/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. Raw contacts and their data rows live in an in-memory SQLite database; each raw contact is
 * its own contact, with a lookup key of its own. The data URI reads a view that adds each row's
 * contact id and lookup key, and writes the data table. Tests register it as the host's part.
 */
package contactsprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.UUID;

public class ContactsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.contacts";

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT)");
        StringBuilder columns = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            columns.append(", data").append(i).append(" TEXT");
        }
        database.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT" + columns + ")");
        database.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contacts._id AS contact_id, raw_contacts.lookup AS lookup"
                + " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id");
        return true;
    }

    private static String table(Uri uri) {
        // An appended id is ignored; the real provider limits rows to it.
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        return database.query("data".equals(table) ? "data_view" : table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if ("raw_contacts".equals(table)) {
            values = new ContentValues(values);
            values.put("lookup", UUID.randomUUID().toString());
        }
        return ContentUris.withAppendedId(uri, database.insertOrThrow(table, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if ("raw_contacts".equals(table)) {
            database.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts"
                    + (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs == null ? new Object[0] : selectionArgs);
        }
        // Rows go at once here; the real provider marks raw contacts deleted unless a sync adapter
        // calls.
        return database.delete(table, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
