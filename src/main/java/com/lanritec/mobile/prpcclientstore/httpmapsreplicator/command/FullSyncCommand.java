/*
 * Full synchronization command whose JSON is parsed entirely by FullSyncBaseCommand; it adds no
 * fields or behaviour of its own.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base.FullSyncBaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class FullSyncCommand extends FullSyncBaseCommand {

    public FullSyncCommand(JSONObject command) throws JSONException {
        super(command);
    }

}
