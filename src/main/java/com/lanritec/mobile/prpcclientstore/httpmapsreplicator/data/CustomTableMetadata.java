package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data;

/**
 * Holder for metadata of CT chunks
 */
public class CustomTableMetadata {
    /**
     * CTIP of chunk
     */
    private String ctip;
    
    /**
     * refresh timestamp of chunk
     */
    private long refreshTimestamp;
    
    /**
     * name of chunk
     */
    private String tableName;

    /**
     * CTIP getter
     * @return
     */
    public String getCTIP() {
        return ctip;
    }

    /**
     * Refresh timestamp getter
     * @return
     */
    public long getRefreshTimestamp() {
        return refreshTimestamp;
    }

    /**
     * Table name getter
     * @return
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * CTIP setter
     * @param ctip
     */
    public void setCTIP(String ctip) {
        this.ctip = ctip;
    }

    /**
     * Refresh timestamp setter
     * @param refreshTimestamp
     */
    public void setRefreshTimestamp(long refreshTimestamp) {
        this.refreshTimestamp = refreshTimestamp;
    }

    /**
     * Table name setter
     * @param tableName
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
