/*
 * Stand-in for Google Play Services' GooglePlayServicesUtil, which no registry serves: the device's
 * Play Services are not here, so it answers that they are available and up to date.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    /** ConnectionResult.SUCCESS */
    private static final int SUCCESS = 0;

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }
}
