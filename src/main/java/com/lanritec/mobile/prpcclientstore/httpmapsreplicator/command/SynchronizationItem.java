/*
 * Parses one synchronization item from a JSON command. The item has an operation, a type and a
 * handle, and type and handle must be present, non-null and non-empty. siip, dataLength and seek
 * are optional. The JSON keys for type and handle are parameters, so the public constructor reads
 * "category" and "key" while subclasses can pass other names. A missing or empty required value
 * fails with JSONException.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

import com.lanritec.commontools.androidlogger.ALog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronization item - command from the server ordering the
 * client to apply a record.
 */
public class SynchronizationItem extends StorageResponsePart {

    public final String operation;

    public String type;

    public String handle;

    public final String siip;

    public final int dataLength;

    public final int seek;

    public SynchronizationItem(JSONObject command) throws JSONException {
        this(command, "category", "key");
    }

    /**
     * type and handleName are the JSON keys to read; the type parameter shadows the field, which
     * is why the field is written as this.type.
     */
    protected SynchronizationItem(JSONObject command, String type, String handleName)
            throws JSONException {

        super();
        operation = command.getString("operation");

        // If response value is null or doesn't exists, throws synchronization
        // error
        if (!command.has(type) || command.isNull(type)) {
            ALog.wtf(this.getClass().getSimpleName(),
                    "The type of this item is not defined or is null. "
                            + "This is against the protocol (server error)!");
            throw new JSONException(
                    "The type of this item is not defined or is null. Failing synchronization");

        }
        // Reached only when the key holds a non-null value; an empty string is still rejected by
        // the check below.
        this.type = command.getString(type);

        if ("".equals(this.type)) {
            ALog.w(this.getClass().getSimpleName(), "This item has no type!");
            throw new JSONException(
                    "The type of this item is not defined or is null. Failing synchronization");

        }

        // If response value is null or doesn't exists, throws synchronization
        // error
        if (!command.has(handleName) || command.isNull(handleName)) {
            ALog.wtf(this.getClass().getSimpleName(),
                    "The handle of this item is not defined or is null. "
                            + "This is against the protocol (server error)!");
            throw new JSONException(
                    "The handle of this item is not defined or is null. Failing synchronization");
        }

        this.handle = command.getString(handleName);

        if (null == this.handle || "".equals(this.handle)) {
            ALog.w(this.getClass().getSimpleName(), "This item has no handle!");
            throw new JSONException(
                    "The handle of this item is not defined or is null. Failing synchronization");
        }

        siip = command.has("siip") ? command.getString("siip") : null;

        // Both values are read as strings and converted with Integer.parseInt, defaulting to 0
        // when absent. A non-numeric value throws NumberFormatException rather than JSONException.
        dataLength = command.has("dataLength") ?
                Integer.parseInt(command.getString("dataLength")) : 0;
        seek = command.has("seek") ?
                Integer.parseInt(command.getString("seek")) : 0;
    }

    @Override
    public String toString() {
        String str = super.toString() + "type " + type + ", handle " + handle
                + ", operation " + operation;
        // The character count is left out for remove operations; an add with dataLength 12 appends
        // ", 12 characters long".
        str += "remove".equals(operation) ? "" : ", " + dataLength
                + " characters long";
        return str;
    }

}
