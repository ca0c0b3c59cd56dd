/*
 * Adds to the delta-sync command the serverVersionTimestamp, read after the base has read
 * numberOfItems; it is null when the field is absent or JSON null.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base.DeltaSyncBaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protocol 2's command, with the server's version timestamp.
 */
public class DeltaSyncV2Command extends DeltaSyncBaseCommand {

    public final Long serverVersionTimestamp;

    public DeltaSyncV2Command(JSONObject command) throws JSONException {
        super(command);
        serverVersionTimestamp = command.isNull("serverVersionTimestamp") ? null : command.getLong("serverVersionTimestamp");
    }
}
