/*
 * Holds the synchronization URL, the protocol version that picks body format and headers, and
 * whether the request is gzipped. CommunicationHandler reads all three; the two-argument
 * constructor leaves compression off.
 */
package com.lanritec.mobile.prpcclientstore.control;

public class SyncConfiguration {

    private final String synchronizationUrl;
    private final int protocolVersion;
    private boolean compressRequest;

    public SyncConfiguration(String url, int protocolVersion) {
        this.synchronizationUrl = url;
        this.protocolVersion = protocolVersion;
    }
    
    public SyncConfiguration(String url, int protocolVersion, boolean compressRequest) {
        this(url, protocolVersion);
        this.compressRequest = compressRequest;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public String getSynchronizationUrl() {
        return synchronizationUrl;
    }
    
    public boolean isCompressRequest() {
        return compressRequest;
    }
}
