/*
 * Serializes what the client store holds into the request body, in a format chosen by protocol
 * version. Versions 2 and 3 get a plain JSON array of the items the server already knows. Version
 * 4 and up get an object that wraps that array as knownToServer, plus a new array of type and
 * handle pairs. Both lists are read from storage once in the constructor, so every later write
 * sees that snapshot.
 */
package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ContentWriter;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.SinkContentEncoder;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.TypeHandleIdentity;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the information about the client store as JSON.
 */
public class ClientStoreContentWriter extends ContentWriter {

    private final int protocolVersion;
    private final List<String> clientStoreContent;
    /**
     * Each entry is already a serialized JSON object, which is why writeNewItemsV4 emits it
     * without escaping.
     */
    private final List<String> newClientStoreItems;


    public ClientStoreContentWriter(IStorageService storageService, int protocolVersion) {
        this.protocolVersion = protocolVersion;
        clientStoreContent = storageService.getClientStoreItemsKnownToServer();
        newClientStoreItems = generateClientStoreNewItems(storageService.getClientStoreNewItems());
    }

    private List<String> generateClientStoreNewItems(List<TypeHandleIdentity> entries) {
        List<String> result = new ArrayList<>();
        try {
            for (TypeHandleIdentity entry : entries) {
                JSONObject deviceKnowledge = new JSONObject();
                deviceKnowledge.put("type", entry.getType());
                deviceKnowledge.put("handle", entry.getHandle());
                result.add(deviceKnowledge.toString());
            }
        } catch (JSONException e) {
            // A JSONException from put becomes the unchecked ProcessingException, so callers of
            // the constructor need no checked-exception handling.
            throw new ProcessingException("Could not convert handle, type identity.", e);
        }
        return result;
    }

    private void writeItemsV2(SinkContentEncoder encoder) throws UnsupportedEncodingException {
        boolean isFirst = true;

        encoder.writeUtf8("[");

        for (String clientStoreItem : clientStoreContent) {
            // Null and empty items are skipped, and isFirst is cleared only for written items, so
            // no stray commas appear; ["a", "", "b"] yields two elements.
            if (clientStoreItem == null || "".equals(clientStoreItem)) {
                continue;
            }
            if (!isFirst) {
                encoder.writeUtf8(",");
            }
            isFirst = false;
            encoder.writeUtf8(escapeString(clientStoreItem));
        }
        encoder.writeUtf8("]");
    }

    private void writeItemsV4(SinkContentEncoder encoder) throws UnsupportedEncodingException {
        // For version 4, with known items ["x"] and one new entry of type T and handle h, the
        // output is {"knownToServer": [x as returned by escapeString], "new": [an object with type
        // T and handle h]}.
        encoder.writeUtf8("{\"knownToServer\": ");
        writeItemsV2(encoder);
        encoder.writeUtf8(", \"new\": ");
        writeNewItemsV4(encoder);
        encoder.writeUtf8("}");
    }

    private void writeNewItemsV4(SinkContentEncoder encoder) throws UnsupportedEncodingException {
        boolean isFirst = true;
        encoder.writeUtf8("[");
        for (String clientStoreNewEntry : newClientStoreItems) {
            if (!isFirst) {
                encoder.writeUtf8(",");
            }
            isFirst = false;
            encoder.writeUtf8(clientStoreNewEntry);
        }
        encoder.writeUtf8("]");
    }

    @Override
    public void writeItems(SinkContentEncoder sinkEncoder) throws UnsupportedEncodingException {
        if (protocolVersion >= 4) {
            writeItemsV4(sinkEncoder);
        } else if (protocolVersion >= 2) {
            writeItemsV2(sinkEncoder);
        } else {
            // Versions below 2 fail only here, at write time, not at construction.
            throw new IllegalArgumentException("Unsupported protocol version \"" + protocolVersion + "\"");
        }
    }
}
