package com.lanritec.mobile.prpcclientstore.upload;

import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;

/**
 * What the uploader and its controller share: the binary service's address and the installation,
 * and whether uploading is disabled, paused, or stopped for a file. Other threads pause and stop.
 */
public class UploadContext {

    /**
     * Guarded by this object's lock like every other field, since a HashSet is not thread-safe on
     * its own.
     */
    private final Set<String> stoppedItems = new HashSet<>();
    private boolean disabled;
    private boolean paused;
    private HttpUrl binaryServiceUrl;
    private String installationId;

    public synchronized void disable() {
        disabled = true;
    }

    public synchronized boolean isDisabled() {
        return disabled;
    }

    /**
     * @throws IllegalArgumentException when the address is not an HTTP(S) URL
     */
    public synchronized void setBinaryServiceUrl(String url) {
        binaryServiceUrl = HttpUrl.get(url);
        // A new address enables uploading again. A bad address makes HttpUrl.get throw first,
        // which leaves the old address and the disabled flag unchanged.
        disabled = false;
    }

    public synchronized HttpUrl getBinaryServiceUrl() {
        return binaryServiceUrl;
    }

    public synchronized void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public synchronized String getInstallationId() {
        return installationId;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }

    /**
     * Only pause counts here; disabled is seen through isDisabled alone.
     */
    public synchronized boolean isUploadActive() {
        return !paused;
    }

    public synchronized void stopItem(String fileReferenceId) {
        // Stopping a file twice changes nothing, and a single onItemStopped clears it however many
        // stops came.
        stoppedItems.add(fileReferenceId);
    }

    /**
     * The stop is done with; a later upload of the file goes on.
     */
    public synchronized void onItemStopped(String fileReferenceId) {
        stoppedItems.remove(fileReferenceId);
    }

    public synchronized boolean isItemStopped(String fileReferenceId) {
        return stoppedItems.contains(fileReferenceId);
    }
}
