/*
 * Holds the web application's server address, fixed at construction, and a portal name that may be
 * set later.
 */
package com.lanritec.mobile;

/**
 * The server of the web application that runs in the container.
 */
public class RemoteApplicationSettings {

    /**
     * Final: both URL getters return this one value.
     */
    private final String url;
    private String accessGroupName;
    private String portal;
    private String headerBackgroundColor;

    public RemoteApplicationSettings(String url) {
        this.url = url;
    }

    public String getServerURL() {
        return url;
    }

    public String getApplicationURL() {
        return url;
    }

    public String getAccessGroupName() {
        return accessGroupName;
    }

    public String getPortal() {
        return portal;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }
}
