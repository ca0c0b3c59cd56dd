package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingException;

/**
 * A file of the store cannot be read, written or moved.
 */
public class FileStorageException extends ProcessingException {

    public FileStorageException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure, such as an I/O exception, as the cause so it can still be
     * traced.
     */
    public FileStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
