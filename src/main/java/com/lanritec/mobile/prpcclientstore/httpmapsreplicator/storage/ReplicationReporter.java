/*
 * Collects the outcome of one replication pass: the handles upserted and deleted for each class
 * name, the names of modified custom tables, and whether the pass was a full sync. Callers fill
 * the maps through the setters or the returned live maps. They then call removeDuplicates, so that
 * a handle both upserted and deleted for the same class is reported only as upserted.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReplicationReporter {

    /**
     * Copied on construction, and a null argument becomes an empty array; a call with no arguments
     * already gives an empty array through varargs.
     */
    private String[] reportedTypes;
    private Map<String, List<String>> upsertedItems = new HashMap<>();
    private Map<String, HashSet<String>> deletedItems = new HashMap<>();
    private boolean wasFullSync = false;
    /**
     * A set, so a table name added twice is reported once; getModifiedCustomTables returns a new
     * list each time.
     */
    private final Set<String> modifiedCustomTables = new HashSet<>();

    public ReplicationReporter(String... reportedTypes) {
        this.reportedTypes = reportedTypes == null ? new String[0] : Arrays.copyOf(reportedTypes, reportedTypes.length);
    }

    public void addModifiedCustomTable(String tableName) {
        modifiedCustomTables.add(tableName);
    }

    public Map<String, HashSet<String>> getDeletedItems() {
        return deletedItems;
    }

    public List<String> getModifiedCustomTables() {
        return new ArrayList<>(modifiedCustomTables);
    }

    public String[] getReportedTypes() {
        return reportedTypes;
    }

    public Map<String, List<String>> getUpsertedItems() {
        return upsertedItems;
    }

    /**
     * Example: upserted {A: [h1, h2]} with deleted {A: {h2, h3}} leaves deleted A as {h3}. Classes
     * found only in the deleted map are untouched.
     */
    public void removeDuplicates() {
        for (Map.Entry<String, List<String>> entry : upsertedItems.entrySet()) {
            String classFullyQualifiedClassName = entry.getKey();
            List<String> handlesForClassName = entry.getValue();

            HashSet<String> deletedItemsForClassName = deletedItems.get(classFullyQualifiedClassName);
            if (deletedItemsForClassName != null && handlesForClassName != null) {
                deletedItemsForClassName.removeAll(handlesForClassName);
            }
        }
    }

    public void setDeletedItems(Map<String, HashSet<String>> deletedItems) {
        this.deletedItems = deletedItems;
    }

    public void setUpsertedItems(Map<String, List<String>> upsertedItems) {
        this.upsertedItems = upsertedItems;
    }

    public void setWasFullSync(boolean wasFullSync) {
        this.wasFullSync = wasFullSync;
    }

    public boolean wasFullSync() {
        return wasFullSync;
    }
}
