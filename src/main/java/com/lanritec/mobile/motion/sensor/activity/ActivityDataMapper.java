package com.lanritec.mobile.motion.sensor.activity;

import com.lanritec.mobile.motion.sensor.MotionDataMapper;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Used by the {@link ActivityDataHandler} to map its attributes to a JSON object. The JSON object
 * will be serialized to the JavaScript side.
 */
public class ActivityDataMapper implements MotionDataMapper {
  /**
   * Constructor of this instance mainly used by Dagger.
   */
  @Inject
  public ActivityDataMapper() {
  }

  /**
   * Returns a JSON map where all keys are the attributes of the activity motion, each set to 0.
   *
   * @return Empty JSON map
   */
  @Override
  public Map<String, Object> createEmptyPayload() {
    // Holds the same keys as a payload built from freshly reset data, each with the value 0.
    Map<String, Object> payload = new HashMap<>();
    for (ActivityAttribute value : ActivityAttribute.values()) {
      String activityValue = value.getAttributeName();
      payload.put(activityValue, 0);
    }
    return payload;
  }

  /**
   * Produces the JSON map using the internal data of the data handler.
   *
   * @param unknownObject The data map holding all the attributes of this motion and their respective
   * values
   * @return JSON map
   */
  @Override
  public Map<String, Object> createPayload(Object unknownObject) {
    // Unchecked cast; the argument must be a map of ActivityAttribute to Integer, as
    // ActivityDataHandler passes.
    Map<ActivityAttribute, Integer> activityData = (Map<ActivityAttribute, Integer>) unknownObject;
    Map<String, Object> payload = new HashMap<>();
    for (Map.Entry<ActivityAttribute, Integer> entry : activityData.entrySet()) {
      ActivityAttribute attribute = entry.getKey();
      // Unboxing throws NullPointerException if the map contains a null value.
      int value = entry.getValue();
      payload.put(attribute.getAttributeName(), value);
    }
    return payload;
  }
}
