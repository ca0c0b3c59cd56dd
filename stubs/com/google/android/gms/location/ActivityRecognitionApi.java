/*
 * Stand-in for Google Play Services' ActivityRecognitionApi, which no registry serves. Activity
 * recognition is a service of the device: this one keeps each PendingIntent registered until it is
 * removed and recognises nothing; whoever plays the device sends it an ActivityRecognitionResult.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityRecognitionApi {

    private final List<PendingIntent> registered = new CopyOnWriteArrayList<>();

    /**
     * Client and interval are ignored; the real call returns a PendingResult.
     */
    public void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
        registered.remove(callbackIntent);
        registered.add(callbackIntent);
    }

    public void removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
        registered.remove(callbackIntent);
    }

    /**
     * The PendingIntents registered now, for whoever plays the device.
     */
    public List<PendingIntent> getRegisteredPendingIntents() {
        return registered;
    }
}
