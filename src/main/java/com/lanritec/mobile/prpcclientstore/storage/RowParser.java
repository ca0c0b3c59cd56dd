/*
 * Base for strategies that turn the cursor's current row into a map. Subclasses share the typed
 * column read below.
 */
package com.lanritec.mobile.prpcclientstore.storage;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Map;

abstract class RowParser
{
    abstract Map<String, Object> getRow(CursorWrapper cursor) throws SQLStorageException;

    /**
     * Reads a column by its SQLite storage type: floats come back as Double, integers as Long,
     * text as String, and any other type, such as null or blob, as null.
     */
    static protected Object getRowColumnValue(CursorWrapper cursor, int columnPosition)
    {
        Object returnValue;

        int type = cursor.getType(columnPosition);

        switch (type)
        {
            case Cursor.FIELD_TYPE_FLOAT:
                Double doubleValue = cursor.getDouble(columnPosition);
                returnValue = doubleValue;
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                Long longValue = cursor.getLong(columnPosition);
                returnValue = longValue;
                break;
            case Cursor.FIELD_TYPE_STRING:
                String stringValue = cursor.getString(columnPosition);
                returnValue = stringValue;
                break;
            default:
                returnValue = null;
                break;
        }

        return returnValue;
    }
}
