package com.lanritec.mobile.applicationmanager.appcache;

/**
 * The file is not a cache manifest.
 */
public class CacheManifestParseException extends Exception {

    /**
     * Thrown when the first line does not start with "CACHE MANIFEST".
     */
    public CacheManifestParseException(String detailMessage) {
        super(detailMessage);
    }
}
