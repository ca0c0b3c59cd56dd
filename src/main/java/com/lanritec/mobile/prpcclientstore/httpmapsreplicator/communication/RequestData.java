/*
 * writeTo streams one request as hand-built JSON through the encoder, so the body is never held as
 * a whole object. The fixed fields come first, then each entry of the subclass's values(), then
 * each non-null content writer under its key, which writes its own JSON value. Subclasses only
 * choose values() and contentWriters().
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.JSONRenderingException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.SynchronizationInfo;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A synchronization request: one JSON object with the protocol version, the installation's and the
 * synchronization's ids, its timestamp, whether it carries actions only, and what each content
 * writer writes, under its name.
 */
public abstract class RequestData {

    /**
     * Supplies the synchronization id and timestamp, read at the moment the request is written.
     */
    private final SynchronizationInfo synchronizationInfo;
    private final String installationId;
    private final int protocolVersion;
    private final boolean actionsOnly;

    protected RequestData(SynchronizationInfo synchronizationInfo, String installationId, int protocolVersion, boolean actionsOnly) {
        this.synchronizationInfo = synchronizationInfo;
        this.installationId = installationId;
        this.protocolVersion = protocolVersion;
        this.actionsOnly = actionsOnly;
    }

    /**
     * The content writers by name, in order; a null one is left out.
     */
    protected abstract Map<String, ContentWriter> contentWriters();

    /**
     * Values beside the ids, by name.
     */
    protected Map<String, Object> values() {
        return new LinkedHashMap<>();
    }

    public void writeTo(SinkContentEncoder encoder) throws JSONRenderingException, UnsupportedEncodingException {
        // The timestamp and the actionsOnly flag are written bare, as a JSON number and boolean.
        encoder.writeUtf8("{\"protocolVersion\":" + protocolVersion
                + ",\"installationId\":" + JSONObject.quote(installationId)
                + ",\"synchronizationId\":" + JSONObject.quote(getSynchronizationId())
                + ",\"synchronizationTimestamp\":" + getSynchronizationTimestamp()
                + ",\"actionsOnly\":" + actionsOnly);
        for (Map.Entry<String, Object> value : values().entrySet()) {
            // wrap turns null into JSONObject.NULL, which renders as null. Strings and characters
            // are quoted and escaped, and numbers and booleans render bare. For example "T1" gives
            // ,"currentType":"T1" and a Long 42 gives ,"currentReadBytes":42.
            Object wrapped = JSONObject.wrap(value.getValue());
            String rendered = (wrapped instanceof String || wrapped instanceof Character)
                    ? JSONObject.quote(wrapped.toString()) : String.valueOf(wrapped);
            encoder.writeUtf8("," + JSONObject.quote(value.getKey()) + ":" + rendered);
        }
        for (Map.Entry<String, ContentWriter> writer : contentWriters().entrySet()) {
            // A null writer leaves out its key too, rather than writing null.
            if (writer.getValue() != null) {
                encoder.writeUtf8("," + JSONObject.quote(writer.getKey()) + ":");
                // The writer must emit exactly one complete JSON value right after the colon, or
                // the object is malformed.
                writer.getValue().writeItems(encoder);
            }
        }
        // Closes the object only after every content part has been streamed.
        encoder.writeUtf8("}");
    }

    protected SynchronizationInfo getSynchronizationInfo() {
        return synchronizationInfo;
    }

    public boolean isActionsOnly() {
        return actionsOnly;
    }

    public String getInstallationId() {
        return installationId;
    }

    public String getSynchronizationId() {
        return synchronizationInfo.getSynchronizationId();
    }

    public long getSynchronizationTimestamp() {
        return synchronizationInfo.getSynchronizationTimestamp();
    }
}
