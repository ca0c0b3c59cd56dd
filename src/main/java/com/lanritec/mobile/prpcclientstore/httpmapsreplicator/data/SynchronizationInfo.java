/*
 * Mutable holder for the state of one synchronization run: its identifiers and timestamps, the
 * progress counters, and the handle, type, CUD key and byte count of the transaction currently
 * being processed. It only stores what callers set and does no validation and no derived values.
 * Checks such as comparing completed items to expected items are left to the code that reads it.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data;

/**
 * Details about a synchronization.
 *
 */
public class SynchronizationInfo {
    /**
     * Whether the run is a full synchronization; false until setIsFullSync is called.
     */
    private boolean isFullSync;
    /**
     * The application version the synchronization is done for.
     */
    private Long accessGroupVersionTimestamp = 0L;
    /**
     * The server time of the synchronization
     */
    private Long serverSynchronizationTimestamp = 0L;
    
    /**
     * ID of current synchronization
     */
    private String synchronizationId;
    
    /**
     * Timestamp of start of current synchronization
     */
    private long synchronizationTimestamp;
    
    /**
     * Expected number of items
     */
    private int expectedItemsNumber;
    
    /**
     * Number of items already processed
     */
    private int completedItemNumber;
    
    /**
     * Number of currently read bytes in current transaction 
     * of type file
     */
    private int currentReadBytes;
    
    /**
     * Handle of current transaction
     */
    private String currentHandle;
    
    /**
     * Type of current transaction
     */
    private String currentType;
    
    /**
     * CUD table identifier of current transaction
     */
    private String currentCUDKey;
    
    /**
     * Returns the boxed Long, which starts at 0 but is null if a caller stored null, so callers
     * that unbox it should allow for that.
     */
    public Long getAccessGroupVersionTimestamp() {
        return accessGroupVersionTimestamp;
    }

    public int getCompletedItemNumber() {
        return completedItemNumber;
    }

    public String getCurrentCUDKey() {
        return currentCUDKey;
    }

    public String getCurrentHandle() {
        return currentHandle;
    }

    /**
     * Bytes read so far for the current file transaction, held as an int and zero until set.
     */
    public int getCurrentReadBytes() {
        return currentReadBytes;
    }

    public String getCurrentType() {
        return currentType;
    }

    public int getExpectedItemsNumber() {
        return expectedItemsNumber;
    }

    public Long getServerSynchronizationTimestamp() {
        return serverSynchronizationTimestamp;
    }

    public String getSynchronizationId() {
        return synchronizationId;
    }

    public long getSynchronizationTimestamp() {
        return synchronizationTimestamp;
    }

    public boolean isFullSync() {
        return isFullSync;
    }

    /**
     * Accepts null, which replaces the 0 default.
     */
    public void setAccessGroupVersionTimestamp(Long accessGroupVersionTimestamp) {
        this.accessGroupVersionTimestamp = accessGroupVersionTimestamp;
    }

    /**
     * Not checked against expectedItemsNumber; the two counters are set independently.
     */
    public void setCompletedItemNumber(int completedItemNumber) {
        this.completedItemNumber = completedItemNumber;
    }

    public void setCurrentCUDKey(String currentCUDKey) {
        this.currentCUDKey = currentCUDKey;
    }

    public void setCurrentHandle(String currentHandle) {
        this.currentHandle = currentHandle;
    }

    public void setCurrentReadBytes(int currentReadBytes) {
        this.currentReadBytes = currentReadBytes;
    }

    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }

    public void setExpectedItemsNumber(int expectedItemsNumber) {
        this.expectedItemsNumber = expectedItemsNumber;
    }

    /**
     * The setter is named setIsFullSync, while the getter is isFullSync.
     */
    public void setIsFullSync(boolean isFullSync) {
        this.isFullSync = isFullSync;
    }

    public void setServerSynchronizationTimestamp(
            Long serverSynchronizationTimestamp) {
        this.serverSynchronizationTimestamp = serverSynchronizationTimestamp;
    }

    public void setSynchronizationId(String synchronizationId) {
        this.synchronizationId = synchronizationId;
    }

    /**
     * Stored as a primitive long, unlike the two boxed timestamps, so it can never be null and
     * reads 0 until set.
     */
    public void setSynchronizationTimestamp(long synchroniationTimestamp) {
        this.synchronizationTimestamp = synchroniationTimestamp;
    }


}
