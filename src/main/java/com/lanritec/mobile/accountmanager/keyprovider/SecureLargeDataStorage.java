package com.lanritec.mobile.accountmanager.keyprovider;

import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.KeyException;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.PrivateKeyDeletedException;
import com.lanritec.mobile.commons.KeyStorage;

/**
 * Keeps values longer than one RSA block, such as tokens, in the secure storage it wraps: each
 * value in pieces under derived aliases, and the number of pieces under its own alias.
 */
public class SecureLargeDataStorage implements KeyStorage {

    /**
     * Up to 4 UTF-8 bytes a character keeps a piece within the 245 bytes one block takes.
     */
    private static final int PIECE_LENGTH = 60;

    private final SecureKeyStorage storage;

    public SecureLargeDataStorage(SecureKeyStorage storage) {
        this.storage = storage;
    }

    private static String piece(String alias, int index) {
        // Piece 0 of "token" is "token#0"; the count stays under "token" itself.
        return alias + "#" + index;
    }

    @Override
    public String createKey(String name) {
        // The key first lands under the name itself. storeKey then replaces it with pieces and
        // their count, and a 44-character key takes one piece.
        String key = storage.createKey(name);
        try {
            storeKey(name, key);
        } catch (KeyException e) {
            throw new IllegalStateException("Cannot store a key for " + name, e);
        }
        return key;
    }

    /**
     * Null when no value is stored under the identifier.
     */
    @Override
    public String getKey(String identifier) throws PrivateKeyDeletedException {
        String pieces = storage.getKey(identifier);
        if (pieces == null) {
            return null;
        }
        StringBuilder value = new StringBuilder();
        // Reads pieces 0 to count-1 in order; a stored count of "0" gives the empty string.
        for (int index = 0; index < Integer.parseInt(pieces); index++) {
            value.append(storage.getKey(piece(identifier, index)));
        }
        return value.toString();
    }

    @Override
    public void removeKey(String identifier) {
        // Stops at the first missing piece, so the pieces must run unbroken from 0, as storeKey
        // writes them.
        for (int index = 0; storage.isKeyAvailable(piece(identifier, index)); index++) {
            storage.removeKey(piece(identifier, index));
        }
        storage.removeKey(identifier);
    }

    @Override
    public boolean isKeyAvailable(String identifier) {
        return storage.isKeyAvailable(identifier);
    }

    /**
     * A null value removes the stored one.
     */
    @Override
    public void storeKey(String alias, String key) throws KeyException {
        // Clearing first means that a shorter value leaves no pieces of a longer one behind.
        removeKey(alias);
        if (key == null) {
            return;
        }
        // Rounds up: 130 characters give (130 + 59) / 60 = 3 pieces, of 60, 60 and 10 characters.
        int pieces = (key.length() + PIECE_LENGTH - 1) / PIECE_LENGTH;
        for (int index = 0; index < pieces; index++) {
            storage.storeKey(piece(alias, index), key.substring(index * PIECE_LENGTH, Math.min(key.length(), (index + 1) * PIECE_LENGTH)));
        }
        // Written after every piece, so a count exists only once all its pieces do.
        storage.storeKey(alias, String.valueOf(pieces));
    }
}
