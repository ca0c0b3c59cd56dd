/*
 * Delta synchronization command whose JSON is parsed entirely by DeltaSyncBaseCommand; it adds no
 * fields or behaviour of its own.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base.DeltaSyncBaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class DeltaSyncCommand extends DeltaSyncBaseCommand {

    public DeltaSyncCommand(JSONObject json) throws JSONException {
        super(json);
    }

}
