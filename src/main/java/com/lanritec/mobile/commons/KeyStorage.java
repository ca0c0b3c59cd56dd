/*
 * Contract for creating, reading, storing, checking and removing string keys by identifier;
 * reading can fail with PrivateKeyDeletedException and storing with KeyException.
 */
package com.lanritec.mobile.commons;

import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.KeyException;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.PrivateKeyDeletedException;

public interface KeyStorage {
    @SuppressWarnings("UnusedReturnValue")
    String createKey(String name);

    String getKey(String identifier) throws PrivateKeyDeletedException;

    void removeKey(String identifier);

    boolean isKeyAvailable(String identifier);

    void storeKey(String alias, String key) throws KeyException;
}
