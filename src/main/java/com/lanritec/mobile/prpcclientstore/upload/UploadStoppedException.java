package com.lanritec.mobile.prpcclientstore.upload;

/**
 * The upload was stopped while it was sending.
 */
public class UploadStoppedException extends FileUploadException {

    /**
     * Has no cause, so isRootConnectionException gives false and the status code is -1.
     */
    public UploadStoppedException(String message) {
        super(message);
    }
}
