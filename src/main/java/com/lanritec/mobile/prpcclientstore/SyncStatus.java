package com.lanritec.mobile.prpcclientstore;

import com.lanritec.commontools.androidlogger.ALog;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds information about sync status, whether the ClientStoreManagerService is being currently busy or not
 * and the status of the last processed event.
 */
public class SyncStatus {
    /**
     * This is an immutable snapshot built only through SyncStatusBuilder. The collections are
     * stored as the builder received them, without copying.
     */
    public final boolean isBusy;
    public final PRPCClientStoreManagerService.LastEvent lastEvent;
    public final Map<String, List<String>> upsertedItems;
    public final Map<String, HashSet<String>> deletedItems;
    public final List<String> modifiedCustomTables;
    public final boolean wasFullSync;
    public final int lastErrorCode;
    public final String lastErrorMessage;
    public final boolean hasError;

    /**
     * Any field that was never set on the builder stays null, false or 0.
     */
    private SyncStatus(SyncStatusBuilder builder){
        isBusy = builder.isBusy;
        lastEvent = builder.lastEvent;
        upsertedItems = builder.upsertedItems;
        deletedItems = builder.deletedItems;
        modifiedCustomTables = builder.modifiedCustomTables;
        wasFullSync = builder.wasFullSync;
        lastErrorCode = builder.lastErrorCode;
        lastErrorMessage = builder.lastErrorMessage;
        hasError = builder.hasError;
    }

    /**
     * Builds Json object containing information about current synchronization status.
     *
     * @return A JSONObject representing current synchronization status.
     * <ul>
     * <li><b>busy</b>(boolean): Determines whether the ClientStoreManagerService is being currently busy.</li>
     * <li><b>event</b> (int): Ordinal of the last processed event</li>
     * <li><b>upsertedItems</b> (json): A map of stringly type identities for upserted items</li>
     * <li><b>deletedItems</b> (json): A map of stringly type identities for deleted items</li>
     * <li><b>modifiedCustomTables</b> (json): An array of names of modified custom tables</li>
     * <li><b>wasFullSync</b> (bool): Indicates whether the last synchronization was a full one</li>
     * <li><b>lastErrorCode</b> (int): Contains the latest error code</li>
     * <li><b>lastErrorMessage</b> (string): Contains the latest error message</li>
     * </ul>
     */
    public JSONObject toBridgeFormat(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("busy", isBusy);
            // With no last event, only "busy" and any error fields are written.
            if (lastEvent != null) {
                jsonObject.put("event", lastEvent.ordinal());
                // Item maps and the full-sync flag are written only for SUCCEEDED. Those
                // collections are expected to be set in that case.
                if(lastEvent == PRPCClientStoreManagerService.LastEvent.SUCCEEDED) {
                    jsonObject.put("upsertedItems", new JSONObject(upsertedItems));
                    jsonObject.put("deletedItems", new JSONObject(deletedItems));
                    jsonObject.put("modifiedCustomTables", new JSONArray(modifiedCustomTables));
                    jsonObject.put("wasFullSync", wasFullSync);
                }
            }
            // Error fields depend on lastErrorMessage, not on hasError, so an error code without a
            // message is never written.
            if (lastErrorMessage != null) {
                jsonObject.put("lastErrorCode", lastErrorCode);
                jsonObject.put("lastErrorMessage", lastErrorMessage);
            }
        } catch (JSONException e) {
            ALog.e("SyncStatus","Error during creating JSON for Failure event.",e);
        }
        return jsonObject;
    }

    public static class SyncStatusBuilder {
        private boolean isBusy;
        private PRPCClientStoreManagerService.LastEvent lastEvent;
        private Map<String, List<String>> upsertedItems;
        private Map<String, HashSet<String>> deletedItems;
        private List<String> modifiedCustomTables;
        private boolean wasFullSync;
        private int lastErrorCode;
        private String lastErrorMessage;
        private boolean hasError;

        public SyncStatusBuilder setIsBusy(boolean isBusy) {
            this.isBusy = isBusy;
            return this;
        }

        public SyncStatusBuilder setUpsertedItems(Map<String, List<String>> upsertedItems) {
            this.upsertedItems = upsertedItems;
            return this;
        }

        public SyncStatusBuilder setDeletedItems(Map<String, HashSet<String>> deletedItems) {
            this.deletedItems = deletedItems;
            return this;
        }

        public SyncStatusBuilder setModifiedCustomTables(List<String> modifiedCustomTables) {
            this.modifiedCustomTables = modifiedCustomTables;
            return this;
        }

        public SyncStatusBuilder setWasFullSync(boolean wasFullSync) {
            this.wasFullSync = wasFullSync;
            return this;
        }

        public SyncStatusBuilder setLastErrorCode(int lastErrorCode) {
            this.lastErrorCode = lastErrorCode;
            return this;
        }

        public SyncStatusBuilder setLastErrorMessage(String lastErrorMessage) {
            this.lastErrorMessage = lastErrorMessage;
            return this;
        }

        public SyncStatusBuilder setEvent(PRPCClientStoreManagerService.LastEvent lastEvent) {
            this.lastEvent = lastEvent;
            return this;
        }

        /**
         * Unlike the other setters, this one returns void and cannot be chained.
         */
        public void setHasError(boolean hasError) {
            this.hasError = hasError;
        }

        public SyncStatus build() {
            return new SyncStatus(this);
        }
    }


}
