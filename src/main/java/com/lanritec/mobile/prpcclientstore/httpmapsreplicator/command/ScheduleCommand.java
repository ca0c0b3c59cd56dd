package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command from the server instructing the client to schedule another update
 * request.
 * 
 */
public class ScheduleCommand extends Command {

    /**
     * Delay in seconds, per the text in toString.
     */
    public final int expectedDelay;

    public ScheduleCommand(JSONObject json) throws JSONException {
        super();
        // The value is read as a string and parsed. A non-numeric value throws
        // NumberFormatException, not JSONException.
        expectedDelay = Integer.parseInt(json.getString("expectedDelay"));
    }

    @Override
    public String toString() {
        return super.toString() + " Requested to wait " + expectedDelay
                + " seconds.";
    }

}
