package com.lanritec.mobile.prpcclientstore.httpmapsreplicator;

/**
 * Base of the replication's errors; each kind tells how a synchronization failed.
 */
public class ProcessingException extends RuntimeException {

    /**
     * Unchecked, so these errors pass through methods that do not declare them.
     */
    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
