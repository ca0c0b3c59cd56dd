/*
 * Plain mutable record of one file upload's outcome: a status and details text, the file
 * reference, the bytes transferred, and the start and end times of the transfer. It does no
 * validation and computes no derived values.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data;

/**
 * Informations about upload statistics
 *
 */
public class UploadInfo {
    
    private String details;
    private String status;
    private String fileReferenceId;
    /**
     * Held as a long, so byte counts beyond the int range fit, unlike the int readBytes of a
     * transaction item.
     */
    private long fileTransferredBytes;
    private long fileTransferStartTime;
    private long fileTransferEndTime;
    
    public String getFileReferenceId() {
        return fileReferenceId;
    }

    public long getFileTransferredBytes() {
        return fileTransferredBytes;
    }

    public String getStatus() {
        return status;
    }
    
    public void setDetails(String details) {
        this.details = details;
    }

    public void setFileReferenceId(String fileReferenceId) {
        this.fileReferenceId = fileReferenceId;
    }

    public void setFileTransferEndTime(long fileTransferEndTime) {
        this.fileTransferEndTime = fileTransferEndTime;
    }

    public void setFileTransferStartTime(long fileTransferStartTime) {
        this.fileTransferStartTime = fileTransferStartTime;
    }

    public void setFileTransferredBytes(long fileTransferredBytes) {
        this.fileTransferredBytes = fileTransferredBytes;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
