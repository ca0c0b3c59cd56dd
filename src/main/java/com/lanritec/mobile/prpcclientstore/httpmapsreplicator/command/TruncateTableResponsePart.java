/*
 * Holds the table name from a truncate-table command, read from the required tableName key, and
 * prints it as "TruncateTable" followed by that name.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Truncated table command.
 * 
 */
public class TruncateTableResponsePart extends StorageResponsePart {

    private final String tableName;

    public TruncateTableResponsePart(JSONObject command) throws JSONException {
        super();
        tableName = command.getString("tableName");
    }

    public String getTableName() {
        return tableName;
    }

    @Override
    public String toString() {
        return "TruncateTable " + tableName;
    }
}
