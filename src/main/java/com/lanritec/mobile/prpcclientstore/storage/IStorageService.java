/*
 * Declares the storage contract used by replication code: uploads, queued actions and their locks,
 * soft transactions, synchronization info, custom tables and batches. Several methods take no
 * arguments yet return or change data, such as getCurrentSynchronizationInfo, lockItems and
 * applySoftTransactions, so an implementation keeps state between calls. Only some methods declare
 * SQLStorageException; the others give callers no checked storage failure.
 */
package com.lanritec.mobile.prpcclientstore.storage;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.BatchOperationData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.CUDRecord;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.CustomTableMetadata;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.SynchronizationInfo;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.TransactionItem;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.TransactionRecord;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.TypeHandleIdentity;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.UploadInfo;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.data.ReplicatedQueryTable;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.storage.ReplicationReporter;
import com.lanritec.mobile.prpcclientstore.httpstoreandforward.data.Item;

import java.util.List;

import org.json.JSONArray;

public interface IStorageService
{
    List<UploadInfo> getUploadsInformation() throws SQLStorageException;

    List<UploadInfo> getUploadsInformation(String uploadId) throws SQLStorageException;

    /**
     * The schema arrives as two JSON arrays, elementToHandle and columnsDefinitions, plus an int
     * uniqueId. Any failure is reported as SQLStorageException.
     */
    void createTemporaryDatapageTable(String tableName, JSONArray elementToHandle, JSONArray
            columnsDefinitions, int uniqueId) throws SQLStorageException;

    void createQueueNotEmptyFile() throws SQLStorageException;

    void initCurrentSynchronizationRecord();

    void setSynchronizationInfo(SynchronizationInfo info) throws SQLStorageException;

    boolean isQueueEmpty(boolean includeProcessing) throws SQLStorageException;

    void clearStorage() throws SQLStorageException;

    String setupSynchronizationInfoIfNeeded() throws SQLStorageException;

    SynchronizationInfo getCurrentSynchronizationInfo();

    /**
     * The setter takes a boxed Integer, so callers may pass null, while the getter returns a
     * primitive int.
     */
    void setMaxNumberOfActionsPerRequest(Integer request);

    int getMaxNumberOfActionsPerRequest();

    void clearActions() throws SQLStorageException;

    void markUploadBatchPaused();

    /**
     * Both unlockItems and lockItems return a boolean, but only unlockItems declares
     * SQLStorageException.
     */
    boolean unlockItems() throws SQLStorageException;

    void acceptLockedItems() throws SQLStorageException;

    boolean lockItems();

    void setReporter(ReplicationReporter reporter);

    void setSynchronizationIdAndTimestamp(String expectedSyncId, long timestamp);

    void removeUpload(String uploadId) throws SQLStorageException;

    void setUploadTransferredBytes(String uploadId, long position);

    void setUploadStatus(String uploadId, String status);

    void setUploadTransferStartTime(String uploadId, long uploadStartTime);

    void removeNotForwardedAction(String[] contentIDs) throws SQLStorageException;

    /**
     * This count method and getAllNotForwardedItemsCount take the same two flags,
     * isFastStreamingResponseAllowed and isSimpleResponse.
     */
    int getBinariesUploadDrivenNotForwardedItemsCount(boolean isFastStreamingResponseAllowed, boolean
            isSimpleResponse) throws SQLStorageException;

    Item getActionItem(int actionId) throws SQLStorageException;

    String getFileReferenceIdForGivenItem(String ownerType, String binaryHandle, boolean
            isAttachmentField, int valueIndex);

    TransactionRecord getSoftRecord(String key, String stype) throws SQLStorageException;

    void softTransaction(TransactionItem transactionItem) throws SQLStorageException;

    void softTableTransaction(ReplicatedQueryTable replicatedQueryTable, List<CUDRecord>
            cudRecords, int type) throws SQLStorageException;

    /**
     * Neither apply nor reject takes arguments, so they act on whatever the earlier soft
     * transaction calls left pending in the implementation.
     */
    void applySoftTransactions() throws SQLStorageException;

    void rejectSoftTransactions() throws SQLStorageException;

    void markUploadBatchFailed();

    boolean areLockedActions();

    int getAllNotForwardedItemsCount(boolean isFastStreamingResponseAllowed, boolean isSimpleResponse)
            throws SQLStorageException;

    List<String> getClientStoreItemsKnownToServer();

    void setReplicationReporterFullSyncFlag(boolean isFullSyncDone);

    ReplicatedQueryTable getReplicatedQueryTableByName(String resultsTableName) throws
            SQLStorageException;

    void setStorageCommandFinished(int queueId) throws SQLStorageException;

    List<TypeHandleIdentity> getClientStoreNewItems();

    void truncateTable(String tableName, boolean leaveMetadata) throws SQLStorageException;

    void setCustomTableServerValues(String synchIdentificator, long synchTimstamp, String
            tableName);

    void createTempClientStoreSchema() throws SQLStorageException;

    List<CustomTableMetadata> getCustomTablesMetadata();

    int getNotLockedYetActionsCount();

    List<Integer> customTableSizes(List<String> tableNames) throws SQLStorageException;

    void clearReplicatedQueryTableMap();

    /**
     * Returns a primitive int array rather than a list, and can fail with SQLStorageException.
     */
    int[] getLockedIds() throws SQLStorageException;

    /**
     * The result is a boxed Integer, and this is the only method here that can also throw
     * FileStorageException.
     */
    Integer removeOrphanPhysicalFiles() throws FileStorageException, SQLStorageException;

    /**
     * The list has no declared element type beyond Object, so callers must cast each entry. The
     * withResult flag is passed alongside.
     */
    List<Object> executeBatch(List<BatchOperationData> dataList, boolean withResult)
            throws SQLStorageException;
}
