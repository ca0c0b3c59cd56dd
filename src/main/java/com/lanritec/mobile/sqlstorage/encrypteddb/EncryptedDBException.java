package com.lanritec.mobile.sqlstorage.encrypteddb;

/**
 * An encrypted database cannot be had: 0 its object is closed, 1 its key is not available or it
 * cannot be opened, 2 it exists with another version, 3 its account is closed.
 */
public class EncryptedDBException extends RuntimeException {

    /**
     * Kept as given; nothing here checks that it is one of the four listed codes.
     */
    private final int code;

    public EncryptedDBException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
