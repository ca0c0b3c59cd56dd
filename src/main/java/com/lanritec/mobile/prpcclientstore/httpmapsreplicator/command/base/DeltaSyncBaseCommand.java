/*
 * Reads the number of storage parts that follow a delta-sync command from the required
 * numberOfItems field; if it is missing or not an integer, the constructor throws JSONException.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.SyncCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server changes the store: numberOfItems storage parts follow.
 */
public abstract class DeltaSyncBaseCommand extends SyncCommand {

    public final int numberOfItems;

    protected DeltaSyncBaseCommand(JSONObject command) throws JSONException {
        numberOfItems = command.getInt("numberOfItems");
    }
}
