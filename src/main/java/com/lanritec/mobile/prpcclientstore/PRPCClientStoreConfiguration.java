package com.lanritec.mobile.prpcclientstore;

import java.util.List;

/**
 * The Class PRPCClientStoreConfiguration.
 */
class PRPCClientStoreConfiguration
{

    /** The binary service url. */
    private String binaryServiceUrl;

    /**
     * Logout service url.
     */
    private String logoutServiceUrl;

    /** The compress request. */
    private boolean compressRequest;

    /** Continue session flag. */
    private boolean continueOldSession;

    /** List of pairs - class name and it's key property name. */
    private List<String> reportChangesForTypes;

    /** The synchronization url. */
    private String synchronizationUrl;

    /** The synchronization version */
    private int version;

    /** Session timeout */
    long sessionTimeout;

    /**
     * Returns the binary service url.
     * 
     * @return the binary service url
     */
    public String getBinaryServiceUrl()
    {
        return binaryServiceUrl;
    }

    /**
     * Returns the logout url.
     * 
     * @return the logout service url
     */
    public String getLogoutServiceUrl()
    {
        return logoutServiceUrl;
    }

    /**
     * Gets the list of pairs - class name and it's key property name.
     * 
     * @return the list of pairs - class name and it's key property name, which should be reported
     *         on actions
     */
    List<String> getReportChangesForTypes()
    {
        return reportChangesForTypes;
    }

    /**
     * Get the session timeout
     * @return the session timeout
     */
    long getSessionTimeout()
    {
        return sessionTimeout;
    }

    /**
     * Gets the synchronization url.
     * 
     * @return the synchronization url
     */
    String getSynchronizationUrl()
    {
        return synchronizationUrl;
    }

    /**
     * Get the synchronization version
     * @return the version
     */
    int getVersion()
    {
        return version;
    }

    /**
     * Checks if is compress request.
     * 
     * @return true, if is compress request
     */
    public boolean isCompressRequest()
    {
        return compressRequest;
    }

    /**
     * @return true, if should continue old session, false otherwise
     */
    public boolean isContinueOldSession()
    {
        return continueOldSession;
    }

    /**
     * @param binaryServiceUrl the binaryServiceUrl to set
     */
    void setBinaryServiceUrl(String binaryServiceUrl)
    {
        this.binaryServiceUrl = binaryServiceUrl;
    }

    /**
     * Sets the compress request.
     * 
     * @param compressRequest the new compress request
     */
    public void setCompressRequest(boolean compressRequest)
    {
        this.compressRequest = compressRequest;
    }

    /**
     * @param continueOldSession specifies if we should continue old session or drop it and start a
     *            new one
     */
    public void setContinueOldSession(Boolean continueOldSession)
    {
        // A null value, for example a missing key in the bridge map, is stored as false.
        this.continueOldSession = (continueOldSession != null) ? continueOldSession : false;
    }

    /**
     * @param logoutServiceUrl to set
     */
    public void setLogoutServiceUrl(String logoutServiceUrl)
    {
        this.logoutServiceUrl = logoutServiceUrl;
    }

    /**
     * Sets the list of pairs - class name and it's key property name.
     * 
     * @param reportChangesForTypes the list of pairs - class name and it's key property name,
     *            which should be reported on actions
     */
    void setReportChangesForTypes(List<String> reportChangesForTypes)
    {
        this.reportChangesForTypes = reportChangesForTypes;
    }

    /**
     * Set the session timeout
     * @param millis the session timeout
     */
    void setSessionTimeout(long millis)
    {
        // 0 when the page sent no timeout.
        sessionTimeout = millis;
    }

    /**
     * Sets the synchronization params.
     * 
     * @param synchronizationUrl the synchronization URL
     * @param version the synchronization version
     */
    void setSynchronizationParams(String synchronizationUrl, int version)
    {
        this.synchronizationUrl = synchronizationUrl;
        this.version = version;
    }

    /**
     * @return true, if the configured version is not newer than the supported protocol version 5
     */
    public boolean validateProtocolCompatibility()
    {
        // For example, version 5 or lower passes and version 6 fails.
        return 5 >= version;
    }
}
