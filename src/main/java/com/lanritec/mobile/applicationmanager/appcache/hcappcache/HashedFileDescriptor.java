/*
 * Immutable pair of a cached file's hash, which names the file in the app's cache directory, and
 * its stored content type.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache;

public class HashedFileDescriptor {

    private final String hash;

    private final String contentType;

    public HashedFileDescriptor(String hash, String contentType) {
        this.hash = hash;
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getHash() {
        return hash;
    }
}
