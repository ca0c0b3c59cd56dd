/*
 * Stand-in for Google Play Services' ActivityRecognitionResult, which no registry serves: the
 * activities that the device recognised, as whoever plays the device put them in the intent under
 * EXTRA_ACTIVITIES.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityRecognitionResult {

    public static final String EXTRA_ACTIVITIES = "com.google.android.gms.location.EXTRA_ACTIVITIES";

    private final List<DetectedActivity> activities;

    public ActivityRecognitionResult(List<DetectedActivity> activities) {
        this.activities = activities;
    }

    /**
     * Without the extra this gives an empty result; Play Services' gives null.
     */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        ArrayList<DetectedActivity> activities = intent.getParcelableArrayListExtra(EXTRA_ACTIVITIES);
        return new ActivityRecognitionResult(activities != null ? activities : Collections.<DetectedActivity>emptyList());
    }

    public List<DetectedActivity> getProbableActivities() {
        return activities;
    }
}
