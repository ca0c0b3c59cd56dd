/*
 * Extends a transaction record with the details of one transfer step: the action, bytes read, item
 * number, file reference, new handle, and flags for partial and continued transfers.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data;

public class TransactionItem extends TransactionRecord {
    private String newHandle;
    private int action;
    private String fileReferenceId;
    private boolean isUpdate;
    private int readBytes;
    private boolean isPartial;
    private int itemNumber;
    
    public int getAction() {
        return action;
    }

    public String getFileReferenceId() {
        return fileReferenceId;
    }

    public int getItemNumber() {
        return itemNumber;
    }

    public String getNewHandle() {
        return newHandle;
    }
    
    public int getReadBytes() {
        return readBytes;
    }

    public boolean isPartial() {
        return isPartial;
    }
    
    public boolean isUpdate() {
        return isUpdate;
    }
    
    public void setAction(int action) {
        this.action = action;
    }

    public void setFileReferenceId(String fileReferenceId) {
        this.fileReferenceId = fileReferenceId;
    }

    public void setItemNumber(int itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setNewHandle(String newHandle) {
        this.newHandle = newHandle;
    }

    public void setPartial(boolean isPartial) {
        this.isPartial = isPartial;
    }

    public void setReadBytes(int readBytes) {
        this.readBytes = readBytes;
    }
    
    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
    
    @Override
    public String toString() {        
        // With isPartial true, isUpdate false, action 3, readBytes 10 and a record of type T,
        // handle h and content c, this yields "incomplete new action 3 of length 10 for item T:h
        // -> c". The newHandle, fileReferenceId and itemNumber fields are not included.
        return (isPartial ? "incomplete " : "") + (isUpdate ? "continuation of" : "new") + " action " + 
                action + " of length " + readBytes + " for item " + super.toString();
    }


}
