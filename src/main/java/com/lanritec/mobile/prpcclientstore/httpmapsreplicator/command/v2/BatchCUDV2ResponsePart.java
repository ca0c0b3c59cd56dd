/*
 * Builds protocol 2's batch part and adds nothing to the base, which reads the required tableName
 * and throws JSONException without it.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base.BatchCUDBaseResponsePart;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protocol 2's batch, which carries no refresh timestamp.
 */
public class BatchCUDV2ResponsePart extends BatchCUDBaseResponsePart {

    public BatchCUDV2ResponsePart(JSONObject batch) throws JSONException {
        super(batch);
    }
}
