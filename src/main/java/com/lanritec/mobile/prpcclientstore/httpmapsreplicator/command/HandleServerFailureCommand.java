package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command from the server when the server encounters an error.
 */
public class HandleServerFailureCommand extends Command {

    public final String errorMessage;

    public HandleServerFailureCommand(JSONObject json) throws JSONException {
        super();

        // getString throws when the key is missing. Any value that is present is coerced to a
        // string.
        String message = json.getString("errorMessage");

        // Falls back to a placeholder so errorMessage is never null.
        errorMessage = (message == null) ? "[No message]" : message;
    }
}
