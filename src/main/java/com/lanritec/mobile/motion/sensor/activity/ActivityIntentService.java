package com.lanritec.mobile.motion.sensor.activity;

import android.app.IntentService;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.lanritec.mobile.motion.MotionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Service started by the Activity Recognition API. It broadcasts an Intent holding the detected
 * activities.
 */
public class ActivityIntentService extends IntentService {
  /**
   * Name of the worker thread processed by this service.
   */
  public static final String WORKER_THREAD_NAME = ActivityIntentService.class.getName();

  /**
   * Calls the constructor {@link IntentService#IntentService(String)} with the worker thread name.
   */
  public ActivityIntentService() {
    // IntentService runs onHandleIntent on a single worker thread with this name, one intent at a
    // time.
    super(WORKER_THREAD_NAME);
  }

  /**
   * Broadcasts a message holding all detected activities.
   *
   * @param intent Holds the activity recognition result.
   */
  @Override protected void onHandleIntent(Intent intent) {
    // Get the list of the probable activities associated with the current state of the device.
    ActivityRecognitionResult result =
        ActivityRecognitionResult.extractResult(intent);
    // The detections are copied into an ArrayList because putExtra with a parcelable list needs an
    // ArrayList.
    List<com.google.android.gms.location.DetectedActivity> detectedActivities = result.getProbableActivities();
    ArrayList<com.google.android.gms.location.DetectedActivity> detectedActivitiesArray =
        new ArrayList<com.google.android.gms.location.DetectedActivity>(detectedActivities);

    // Propagate the information to all listeners.
    Intent eventIntent = new Intent(MotionUtils.BROADCAST_ACTION);
    // The key must match the one ActivityBroadcastReceiver reads with getParcelableArrayListExtra.
    eventIntent.putExtra(MotionUtils.ACTIVITY_EXTRA, detectedActivitiesArray);
    // The broadcast is sent only within this app; the receiver is registered for BROADCAST_ACTION
    // on the same local manager.
    LocalBroadcastManager.getInstance(this).sendBroadcast(eventIntent);
  }
}
