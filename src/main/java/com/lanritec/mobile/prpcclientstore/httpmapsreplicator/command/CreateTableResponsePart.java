/*
 * Holds a server instruction to create a table: its name and the raw column and index JSON arrays.
 * toString adds the name and column names for logging.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

import com.lanritec.commontools.androidlogger.ALog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command from the server instructing the client to create a new database table
 *
 */
public class CreateTableResponsePart extends StorageResponsePart {

    public final String tableName;

    public final JSONArray tableColumns;

    public final JSONArray indices;

    /**
     * name, columns and indices are all required, because the org.json getters throw JSONException
     * when a key is missing or has the wrong type.
     */
    public CreateTableResponsePart(JSONObject json) throws JSONException {
        super();
        tableName = json.getString("name");
        tableColumns = json.getJSONArray("columns");
        indices = json.getJSONArray("indices");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(" table name: ");
        sb.append(tableName);
        sb.append(" columns: ");
        for (int i = 0; i < tableColumns.length(); i++) {
            try {
                JSONObject tableColumn = tableColumns.getJSONObject(i);
                sb.append(tableColumn.getString("name"));
                sb.append(" ");
            } catch (JSONException jsonE) {
                ALog.d("CreateTableResponsePart",
                        "Invalid CreateTable command format", jsonE);
            }
        }
        return sb.toString();
    }
}
