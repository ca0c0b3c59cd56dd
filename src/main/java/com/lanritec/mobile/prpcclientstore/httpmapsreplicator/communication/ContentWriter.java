package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.JSONRenderingException;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Writes one part of a synchronization request as JSON.
 */
public abstract class ContentWriter {

    /**
     * Must write one complete JSON value: RequestData has already written the name and colon
     * before it.
     */
    public abstract void writeItems(SinkContentEncoder encoder) throws JSONRenderingException, UnsupportedEncodingException;

    /**
     * The string as a JSON string literal, quotes included.
     */
    protected static String escapeString(String value) {
        // Also escapes quotes, backslashes and control characters inside the value.
        return JSONObject.quote(value);
    }
}
