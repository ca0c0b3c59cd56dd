package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data;

/**
 * Single transaction
 */
public class TransactionRecord {
    /**
     * Type of transaction
     */
    private String type;
    
    /**
     * Handle of transaction
     */
    private String handle;
    
    /**
     * SIIP of transaction
     */
    private String siip;
    
    /**
     * Content of transaction
     */
    private String content;

    /**
     * Content getter
     * @return
     */
    public String getContent() {
        return content;
    }

    /**
     * Handle getter
     * @return
     */
    public String getHandle() {
        return handle;
    }

    /**
     * SIIP getter
     * @return
     */
    public String getSiip() {
        return siip;
    }

    /**
     * Type getter
     * @return
     */
    public String getType() {
        return type;
    }

    /**
     * Content setter
     * @param contetnt
     */
    public void setContent(String contetnt) {
        this.content = contetnt;
    }

    /**
     * Handle setter
     * @param handle
     */
    public void setHandle(String handle) {
        this.handle = handle;
    }

    /**
     * SIIP setter
     * @param siip
     */
    public void setSiip(String siip) {
        this.siip = siip;
    }

    /**
     * Type setter
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * Generating string with elements of transaction
     */
    @Override
    public String toString() {
        return type + ":" + handle + " -> " + content;
    }
}
