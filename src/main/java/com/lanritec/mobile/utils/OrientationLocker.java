/*
 * Pins the injected activity's screen orientation and later releases it, both through
 * setRequestedOrientation.
 */
package com.lanritec.mobile.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import javax.inject.Inject;

/**
 * Holds the activity in its current orientation until unlocked.
 */
public class OrientationLocker {

    private final Activity activity;

    @Inject
    public OrientationLocker(Activity activity) {
        this.activity = activity;
    }

    /**
     * LOCKED keeps whatever orientation the screen has at the moment of the call.
     */
    public void lockOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * UNSPECIFIED lets the system choose again and replaces any orientation the activity requested
     * before locking.
     */
    public void unlockOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
