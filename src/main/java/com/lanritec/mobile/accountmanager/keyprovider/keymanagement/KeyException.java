package com.lanritec.mobile.accountmanager.keyprovider.keymanagement;

/**
 * A key could not be stored.
 */
public class KeyException extends Exception {
    public KeyException(String message) {
        super(message);
    }

    /**
     * Keeps the failure underneath as the cause.
     */
    public KeyException(String message, Throwable cause) {
        super(message, cause);
    }
}
