/*
 * Turns the cursor's current row into a map from column name to raw value, with no schema lookup
 * or conversion.
 */
package com.lanritec.mobile.prpcclientstore.storage;

import android.database.CursorWrapper;

import java.util.HashMap;
import java.util.Map;

class RawResultsRowParser extends RowParser
{
    @Override
    public Map<String, Object> getRow(CursorWrapper cursor)
    {
        Map<String, Object> rowMap = new HashMap<String, Object>();

        for (int i = 0; i < cursor.getColumnCount(); i++)
        {
            Object
                    columnValue =
                    getRowColumnValue(cursor, i);

            // getRowColumnValue returns null for types other than float, integer and string, so
            // such columns are left out of the map.
            if (columnValue != null)
            {
                rowMap.put(cursor.getColumnName(i), columnValue);
            }
        }

        return rowMap;
    }
}
