/*
 * Parses a batch response part, adding the raw ctip string (null when absent) and a required
 * refresh timestamp.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base.BatchCUDBaseResponsePart;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchCUDResponsePart extends BatchCUDBaseResponsePart {
    public final String ctip;
    public final long refreshTimestamp;


    public BatchCUDResponsePart(JSONObject respBatch)
            throws JSONException {
        super(respBatch);
        ctip = !respBatch.has("ctip") ? null : respBatch.getString("ctip");
        // The timestamp comes from a non-null refreshTimestamp field if there is one, and
        // otherwise from ctip parsed as a JSON object. With neither, construction fails with
        // JSONException.
        if (respBatch.has("refreshTimestamp")
                && !respBatch.isNull("refreshTimestamp")) {
            refreshTimestamp = respBatch.getLong("refreshTimestamp");
        } else if (ctip != null) {
            JSONObject jsonCTIP = new JSONObject(ctip);
            refreshTimestamp = jsonCTIP.getLong("refreshTimestamp");
        } else {
            throw new JSONException(
                    "Incoming Batch does not contain required property ctip");
        }
    }

}
