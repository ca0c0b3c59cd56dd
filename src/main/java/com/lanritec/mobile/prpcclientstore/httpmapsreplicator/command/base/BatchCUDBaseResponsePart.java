package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.StorageResponsePart;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of a custom table follow: created or updated, deleted, and the batch's end.
 */
public abstract class BatchCUDBaseResponsePart extends StorageResponsePart {

    public final String tableName;

    protected BatchCUDBaseResponsePart(JSONObject batch) throws JSONException {
        // tableName is required; without it a JSONException is thrown and no part is built.
        tableName = batch.getString("tableName");
    }
}
