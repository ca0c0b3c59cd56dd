/*
 * Turns a string map into a MatrixCursor with payloadKey and payloadValue columns, one row per
 * entry, in the map's iteration order.
 */
package com.lanritec.mobile.shortpass;

import android.database.MatrixCursor;

import java.util.Map;

class ShortPassCursor extends MatrixCursor {
    protected ShortPassCursor(Map<String, String> payload) {
        super(new String[] {"payloadKey", "payloadValue" }, payload.size());
        initRows(payload);
    }

    private void initRows(Map<String, String> payloadCopy) {
        for (Map.Entry<String, String> entry : payloadCopy.entrySet()) {
            MatrixCursor.RowBuilder builder = newRow();
            builder.add(entry.getKey());
            builder.add(entry.getValue());
        }
    }
}
