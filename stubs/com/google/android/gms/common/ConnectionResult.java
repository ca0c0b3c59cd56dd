/*
 * Stand-in for Google Play Services' ConnectionResult, which no registry serves: why a client
 * could not connect, as GooglePlayServicesUtil's code.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return "Google Play Services unavailable (" + errorCode + ")";
    }
}
