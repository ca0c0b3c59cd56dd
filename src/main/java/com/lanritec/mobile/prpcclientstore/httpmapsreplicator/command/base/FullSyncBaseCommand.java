/*
 * Reads from a full-sync command the required numberOfItems and an optional
 * accessGroupVersionTimestamp, for subclasses to extend.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.SyncCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server replaces the store: numberOfItems storage parts follow.
 */
public abstract class FullSyncBaseCommand extends SyncCommand {

    public final int numberOfItems;
    public final Long accessGroupVersionTimestamp;

    protected FullSyncBaseCommand(JSONObject command) throws JSONException {
        numberOfItems = command.getInt("numberOfItems");
        // isNull is true for an absent key as well as for JSON null, so either gives null rather
        // than an exception.
        accessGroupVersionTimestamp = command.isNull("accessGroupVersionTimestamp") ? null : command.getLong("accessGroupVersionTimestamp");
    }
}
