/*
 * Builds the request that resumes an interrupted synchronization. Only the customTables writer is
 * sent. The base fields are followed by a continue flag and the progress recorded in the
 * SynchronizationInfo: item counts, current type, handle, bytes read and CUD key, and the two
 * timestamps.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.SynchronizationInfo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resumes a broken synchronization from where its items stopped.
 */
public class ContinueSynchronizationRequestData extends RequestData {

    private final ContentWriter customTables;

    public ContinueSynchronizationRequestData(SynchronizationInfo synchronizationInfo, String installationId, int protocolVersion,
                                              ContentWriter customTables, boolean actionsOnly) {
        super(synchronizationInfo, installationId, protocolVersion, actionsOnly);
        this.customTables = customTables;
    }

    @Override
    protected Map<String, ContentWriter> contentWriters() {
        // If customTables is null, RequestData skips it, and the request then has no content part.
        return Collections.singletonMap("customTables", customTables);
    }

    @Override
    protected Map<String, Object> values() {
        SynchronizationInfo info = getSynchronizationInfo();
        // Insertion order is kept, so these fields appear in the JSON in this order, right after
        // actionsOnly.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("continue", true);
        values.put("fullSync", info.isFullSync());
        values.put("expectedItemNumber", info.getExpectedItemsNumber());
        values.put("completedItemNumber", info.getCompletedItemNumber());
        values.put("currentType", info.getCurrentType());
        values.put("currentHandle", info.getCurrentHandle());
        values.put("currentReadBytes", info.getCurrentReadBytes());
        values.put("currentCUDKey", info.getCurrentCUDKey());
        // A null timestamp is written as JSON null by RequestData.
        values.put("accessGroupVersionTimestamp", info.getAccessGroupVersionTimestamp());
        values.put("serverSynchronizationTimestamp", info.getServerSynchronizationTimestamp());
        return values;
    }
}
