package com.lanritec.mobile.prpcclientstore.upload;

import com.lanritec.mobile.utils.filerequester.RemoteFileRequesterException;

import java.io.IOException;

/**
 * An upload failed: the server refused it (its status and headers are kept) or the connection
 * broke (the root connection exception).
 */
public class FileUploadException extends Exception {

    public FileUploadException(String message) {
        super(message);
    }

    public FileUploadException(Throwable cause) {
        super(cause);
    }

    /**
     * True only for a wrapped IOException. Exceptions built from a message alone have no cause and
     * give false.
     */
    public boolean isRootConnectionException() {
        return getCause() instanceof IOException;
    }

    public Throwable getRootConnectionException() {
        return isRootConnectionException() ? getCause() : null;
    }

    /**
     * -1 when the server gave no answer.
     */
    public int getResponseStatusCode() {
        return getCause() instanceof RemoteFileRequesterException ? ((RemoteFileRequesterException) getCause()).getResponseStatusCode() : -1;
    }

    /**
     * Null unless the cause is a RemoteFileRequesterException, as with a broken connection or a
     * pause or stop.
     */
    public String getResponseHeader(String name) {
        return getCause() instanceof RemoteFileRequesterException ? ((RemoteFileRequesterException) getCause()).getResponseHeader(name) : null;
    }
}
