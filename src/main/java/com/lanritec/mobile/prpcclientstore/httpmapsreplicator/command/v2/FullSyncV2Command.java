/*
 * Adds to the full-sync command the serverVersionTimestamp, read after the base has read its
 * fields; it is null when the field is absent or JSON null.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base.FullSyncBaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protocol 2's command, with the server's version timestamp.
 */
public class FullSyncV2Command extends FullSyncBaseCommand {

    public final Long serverVersionTimestamp;

    public FullSyncV2Command(JSONObject command) throws JSONException {
        super(command);
        serverVersionTimestamp = command.isNull("serverVersionTimestamp") ? null : command.getLong("serverVersionTimestamp");
    }
}
