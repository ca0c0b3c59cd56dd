package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage;

import com.lanritec.mobile.utils.HashUtils;

/**
 * Random names for the store's files: letters and digits, so without '.' or '/'.
 */
final class RandomHashGenerator {

    private RandomHashGenerator() {
    }

    /**
     * Each call draws a new name, which can be used as a file name as it stands.
     */
    static String hash() {
        return HashUtils.generateHash(32);
    }
}
