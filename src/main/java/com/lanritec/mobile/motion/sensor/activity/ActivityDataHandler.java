package com.lanritec.mobile.motion.sensor.activity;

import com.lanritec.mobile.motion.sensor.DataHandler;
import com.lanritec.mobile.motion.sensor.MotionAttribute;

import java.util.EnumMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Data handler of the motion using the Android Activity Recognition API.
 */
public class ActivityDataHandler implements DataHandler {
  private final Map<ActivityAttribute, Integer> data;
  private final ActivityDataMapper mapper;

  /**
   * Constructor. Ensures that Dagger is able to create an instance of this class.
   *
   * @param mapper Used for creating the JSON map of the attributes in this handler
   */
  @Inject
  public ActivityDataHandler(ActivityDataMapper mapper) {
    // Every attribute starts with the value 0, so collectData always returns one key per activity,
    // even before any event.
    this.data = this.initActivityData();
    this.mapper = mapper;
  }

  /*
   Helper for instantiating the data map where the keys are the attributes of the data.
   */
  private Map<ActivityAttribute, Integer> initActivityData() {
    // The EnumMap keeps a fixed key order and accepts only ActivityAttribute keys.
    EnumMap<ActivityAttribute, Integer> activityData = new EnumMap<>(ActivityAttribute.class);
    for (ActivityAttribute value : ActivityAttribute.values()) {
      activityData.put(value, 0);
    }
    return activityData;
  }

  /**
   * Returns the internally cached data to a JSON map which can be serialized to the JavaScript side.
   *
   * @return All the data for all the attributes in this handler converted to a JSON map
   */
  public Map<String, Object> collectData() {
    // Return data while using the provided mapper
    return mapper.createPayload(data);
  }

  /**
   * Resets the values of all attributes of this handler to their initial values.
   */
  public void reset() {
    // Only values are replaced and no keys are added or removed, so changing them while iterating
    // the key set is allowed.
    for (ActivityAttribute type : data.keySet()) {
      data.put(type, 0);
    }
  }

  /**
   * Updates the value only for the motion attribute specified.
   *
   * @param attr The attribute of this motion to be updated
   * @param timeStamp Time stamp of the update
   * @param freshData The new value of the attribute
   */
  public void update(MotionAttribute attr, long timeStamp, Object freshData) {
    // Throws ClassCastException for any attribute that is not an ActivityAttribute, and
    // NullPointerException when unboxing a null value.
    ActivityAttribute attribute = (ActivityAttribute) attr;
    int value = (int) freshData;
    this.data.put(attribute, value);
  }

  /**
   * Updates all motion attributes.
   * @param freshData Map containing all the attributes holding their respective values
   * @param timeStamp When was this event triggered
   */
  public void updateAll(Map<MotionAttribute, Integer> freshData, long timeStamp) {
    // The time stamp is handed on to update, which ignores it; only the values are stored.
    for (Map.Entry<MotionAttribute, Integer> entry : freshData.entrySet()) {
      update(entry.getKey(), timeStamp, entry.getValue());
    }
  }
}
