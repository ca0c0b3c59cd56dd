package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage;

import java.security.SecureRandom;

/**
 * Random names for the store's files: hexadecimal, so without '.' or '/'.
 */
final class RandomHashGenerator {

    private RandomHashGenerator() {
    }

    static String hash() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hash = new StringBuilder();
        for (byte b : bytes) {
            hash.append(String.format("%02x", b));
        }
        return hash.toString();
    }
}
