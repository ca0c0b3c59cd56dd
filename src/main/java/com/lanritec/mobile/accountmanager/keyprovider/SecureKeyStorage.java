/*
 * Stores string keys by name. Each key is encrypted with the public key of the key pair that
 * KeyStoreWrapper manages, written to its own file through EncryptedKeyFileStore, and read back by
 * decrypting with the matching private key. Whether a key is stored is judged by its file alone,
 * while reading it also needs the key pair to still exist.
 */
package com.lanritec.mobile.accountmanager.keyprovider;

import android.util.Base64;

import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.Decryptor;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.EncryptedKeyFileStore;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.Encryptor;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.KeyException;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.KeyStoreWrapper;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.PrivateKeyDeletedException;
import com.lanritec.mobile.commons.KeyStorage;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/**
 * Keeps each key encrypted with the AndroidKeyStore's RSA key pair, in a file of its own.
 */
public class SecureKeyStorage implements KeyStorage {

    private final Decryptor decryptor;
    private final Encryptor encryptor;
    private final KeyStoreWrapper keyStoreWrapper;
    private final EncryptedKeyFileStore fileStore;

    public SecureKeyStorage(Decryptor decryptor, Encryptor encryptor, KeyStoreWrapper keyStoreWrapper,
            EncryptedKeyFileStore fileStore) {
        this.decryptor = decryptor;
        this.encryptor = encryptor;
        this.keyStoreWrapper = keyStoreWrapper;
        this.fileStore = fileStore;
    }

    /**
     * Stores and returns a new random key under the name.
     */
    @Override
    public String createKey(String name) {
        // 32 random bytes encode as 44 Base64 characters, and NO_WRAP keeps out line breaks.
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        String key = Base64.encodeToString(bytes, Base64.NO_WRAP);
        try {
            storeKey(name, key);
        } catch (KeyException e) {
            // Wrapped in an unchecked exception, since createKey declares none.
            throw new IllegalStateException("Cannot store a key for " + name, e);
        }
        return key;
    }

    /**
     * Null when no key is stored under the identifier.
     */
    @Override
    public String getKey(String identifier) throws PrivateKeyDeletedException {
        // Checked first, so an absent file gives null without touching the key store.
        if (!fileStore.exists(identifier)) {
            return null;
        }
        try {
            if (!keyStoreWrapper.hasKeyPair()) {
                // A file whose key pair is gone cannot be decrypted; this case is reported apart
                // from other failures.
                throw new PrivateKeyDeletedException("The key store's key pair for " + identifier + " is gone");
            }
            return decryptor.decrypt(fileStore.read(identifier), keyStoreWrapper.getPrivateKey());
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Cannot read the key of " + identifier, e);
        }
    }

    @Override
    public void removeKey(String identifier) {
        // Deletes only the file; the key pair, shared by every stored key, stays.
        fileStore.delete(identifier);
    }

    @Override
    public boolean isKeyAvailable(String identifier) {
        // True whenever the file exists, even if the key pair is gone and getKey would throw.
        return fileStore.exists(identifier);
    }

    /**
     * A null key removes the stored one.
     */
    @Override
    public void storeKey(String alias, String key) throws KeyException {
        if (key == null) {
            removeKey(alias);
            return;
        }
        try {
            // getOrCreatePublicKey lets the first store create the key pair.
            fileStore.write(alias, encryptor.encrypt(key, keyStoreWrapper.getOrCreatePublicKey()));
        } catch (GeneralSecurityException | IOException e) {
            throw new KeyException("Cannot store the key of " + alias, e);
        }
    }
}
