package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v4;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.SynchronizationItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protocol 4's item, under "type" and "handle". It may move an item to a new handle (operation
 * "move"), and may bring a file: fileSize Base64 characters after the item's content, kept under
 * a new reference with the given extension.
 */
public class SynchronizationItemV4 extends SynchronizationItem {

    public final String newHandle;
    public final int fileSize;
    public final String fileExtension;

    public SynchronizationItemV4(JSONObject command) throws JSONException {
        // Reads the item's type and handle under these keys.
        super(command, "type", "handle");
        // Used for a move only; null when absent.
        newHandle = command.isNull("newHandle") ? null : command.getString("newHandle");
        // Absent means 0, and no file is then read after the content.
        fileSize = command.optInt("fileSize", 0);
        fileExtension = command.isNull("fileExtension") ? null : command.getString("fileExtension");
    }
}
