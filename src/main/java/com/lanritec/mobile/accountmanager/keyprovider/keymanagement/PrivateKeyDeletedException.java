package com.lanritec.mobile.accountmanager.keyprovider.keymanagement;

/**
 * A stored key cannot be read any more because the key store's private key is gone, as after the
 * device's lock screen was removed.
 */
public class PrivateKeyDeletedException extends Exception {
    public PrivateKeyDeletedException(String message) {
        super(message);
    }
}
