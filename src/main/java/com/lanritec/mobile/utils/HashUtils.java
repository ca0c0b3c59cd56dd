package com.lanritec.mobile.utils;

import java.security.SecureRandom;

public final class HashUtils {

    private static final char[] SYMBOLS = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    private static final SecureRandom random = new SecureRandom();

    private HashUtils() {
    }

    /**
     * A random string of lower-case letters and digits, safe in file names.
     */
    public static String generateHash(int length) {
        // Each symbol carries about 5.17 bits, so 16 symbols give about 82. A length of 0 yields
        // an empty string and a negative one throws.
        char[] hash = new char[length];
        for (int i = 0; i < length; i++) {
            hash[i] = SYMBOLS[random.nextInt(SYMBOLS.length)];
        }
        return new String(hash);
    }
}
