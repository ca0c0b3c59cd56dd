package com.lanritec.mobile.motion.sensor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.DetectedActivity;
import com.lanritec.mobile.motion.MotionUtils;
import com.lanritec.mobile.motion.sensor.MotionAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * This receiver holds the data handler for the motion using the Android Activity Recognition API
 * and updates it with the events broadcast by the {@link ActivityIntentService}.
 */
public class ActivityBroadcastReceiver extends BroadcastReceiver {
  private final ActivityDataHandler dataHandler;

  /**
   * Creates a broadcast receiver with the specified data.
   *
   * @param dataHandler Data handler used for this motion
   */
  @Inject
  public ActivityBroadcastReceiver(ActivityDataHandler dataHandler) {
    this.dataHandler = dataHandler;
  }

  /**
   * Creates a map from motion attributes to their confidence out of the detected activities.
   *
   * @param detectedActivities in the form of its attribute (the motion type) and its confidence
   * @return Map of all known attributes with their respective confidence
   */
  private Map<MotionAttribute, Integer> createAttributeMap(List<DetectedActivity> detectedActivities) {
    // Activity types with no matching constant are dropped, so the map may be empty.
    Map<MotionAttribute, Integer> attributeMap = new HashMap<>();
    for (DetectedActivity activity : detectedActivities) {
      ActivityAttribute attribute = ActivityAttribute.get(activity.getType());
      if (attribute != null) {
        // A repeated type keeps the confidence of the last occurrence.
        attributeMap.put(attribute, activity.getConfidence());
      }
    }
    return attributeMap;
  }

  /**
   * This is used to observe new events from the ActivityIntentService. Updates the attributes of
   * the data handler and the time stamp when the event occurred.
   *
   * @param context Context holding this receiver
   * @param intent Holds the list of detected activities
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    // Extract the data from the event
    ArrayList<DetectedActivity> detectedActivities =
        intent.getParcelableArrayListExtra(MotionUtils.ACTIVITY_EXTRA);
    // Throws NullPointerException if the intent carries no activity extra.
    Map<MotionAttribute, Integer> allAttributes = createAttributeMap(detectedActivities);
    // The reset must come before the update, so that activities missing from this event read 0
    // instead of an older confidence.
    dataHandler.reset();

    // Update the internal data of the data handler
    long timestamp = MotionUtils.getTimestamp();
    // Only the reported activities are written; all the others stay at the 0 set by reset.
    dataHandler.updateAll(allAttributes, timestamp);
  }

  /**
   * Getter for the data handler of this receiver.
   *
   * @return Data handler of this receiver
   */
  public ActivityDataHandler getDataHandler() {
    return dataHandler;
  }
}
