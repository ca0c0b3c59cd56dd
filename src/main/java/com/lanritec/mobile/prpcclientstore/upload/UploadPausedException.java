package com.lanritec.mobile.prpcclientstore.upload;

/**
 * The upload was paused while it was sending.
 */
public class UploadPausedException extends FileUploadException {

    /**
     * Made without a cause, so it is never a root connection exception and its status code is -1.
     */
    public UploadPausedException(String message) {
        super(message);
    }
}
