/*
 * Decides from the platform version whether JavaScript promises are available and caches the
 * answer in a static field after the first call. Levels below KITKAT count as unsupported and
 * levels above it as supported. For KITKAT itself the answer comes from parsing the release
 * string.
 */
package com.lanritec.mobile.utils.android;

import android.os.Build;

import com.lanritec.commontools.androidlogger.ALog;

public class JsPromiseSupportChecker {

    /**
     * Null means not yet computed; once set, the stored value is returned without checking the
     * version again.
     */
    private static Boolean promisesSupported = null;

    private JsPromiseSupportChecker() {
        throw new UnsupportedOperationException("Instantiating utility class");
    }

    public static boolean arePromisesSupported() {
        final boolean isSupported;

        if (promisesSupported != null) {
            isSupported = promisesSupported;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            promisesSupported = false;
            isSupported = false;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            promisesSupported = true;
            isSupported = true;
        } else {
            promisesSupported = isAtLeastAndroid443();
            isSupported = promisesSupported;
        }
        return isSupported;
    }

    private static boolean isAtLeastAndroid443() {
        boolean atLeast443 = false;
        // RELEASE must have exactly three dot-separated numeric parts: "4.4.3" gives true and
        // "4.4.2" gives false, while "4.4" or a non-numeric part leaves the result false.
        String[] versionParts = Build.VERSION.RELEASE.split("\\.");
        if (versionParts.length == 3) {
            try {
                int majorVersion = Integer.valueOf(versionParts[0]);
                int minorVersion = Integer.valueOf(versionParts[1]);
                int patchVersion = Integer.valueOf(versionParts[2]);
                atLeast443 = majorVersion == 4 && minorVersion == 4 && patchVersion >= 3;
            } catch (NumberFormatException e) {
                // A parse failure is only logged, and the method then reports no support.
                ALog.d("JsPromiseSupportChecker", "Error occurred while parsing Android release version : " + e.getMessage());
            }
        }

        return atLeast443;
    }
}
