package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.SynchronizationInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A new synchronization: what the server knows and what is new in the store (left out with
 * actions only), the actions to forward and the custom tables' metadata.
 */
public class NewSynchronizationRequestData extends RequestData {

    /**
     * Insertion order fixes the request's order: clientStore, actions, customTables. A null writer
     * is left out of the request.
     */
    private final Map<String, ContentWriter> contentWriters = new LinkedHashMap<>();

    public NewSynchronizationRequestData(SynchronizationInfo synchronizationInfo, String installationId, int protocolVersion,
                                         ContentWriter clientStore, ContentWriter actions, ContentWriter customTables,
                                         boolean actionsOnly) {
        super(synchronizationInfo, installationId, protocolVersion, actionsOnly);
        contentWriters.put("clientStore", clientStore);
        contentWriters.put("actions", actions);
        contentWriters.put("customTables", customTables);
    }

    @Override
    protected Map<String, ContentWriter> contentWriters() {
        return contentWriters;
    }
}
