/*
 * Keeps the latest reading for each device-motion attribute and merges them into one map keyed by
 * attribute name. update stores a freshly mapped payload for its attribute. collectData fills any
 * attribute that has never reported with an empty payload stamped with the current time, so its
 * result always holds all five keys.
 */
package com.lanritec.mobile.motion.sensor.devicemotion;

import com.lanritec.mobile.motion.MotionUtils;
import com.lanritec.mobile.motion.sensor.DataHandler;
import com.lanritec.mobile.motion.sensor.MotionAttribute;
import com.lanritec.mobile.motion.sensor.MotionDataMapper;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class DMDataHandler implements DataHandler {

  private final DMMapperFactory mapperFactory;
  private final Map<DMAttribute, Map<String, Object>> data;

  @Inject
  public DMDataHandler(DMMapperFactory mapperFactory) {
    this.mapperFactory = mapperFactory;
    this.data = new EnumMap<DMAttribute, Map<String, Object>>(
        DMAttribute.class);
  }

  /**
   * Picks the mapper for the attribute, maps the event or, when the event is null, builds an empty
   * payload, then adds a timestamp entry.
   */
  private Map<String, Object> createPayload(DMAttribute attribute,
      long timestamp, Object event) {
    MotionDataMapper mapper = mapperFactory.createByAttribute(attribute);
    Map<String, Object> payload = event != null ? mapper.createPayload(event)
        : mapper.createEmptyPayload();
    payload.put("timestamp", timestamp);

    return payload;
  }

  @Override
  public Map<String, Object> collectData() {
    Map<String, Object> payload = new HashMap<String, Object>();

    for (DMAttribute attribute : DMAttribute.values()) {
      if (!data.containsKey(attribute)) {
        data.put(attribute,
            createPayload(attribute, MotionUtils.getTimestamp(), null));
      }

      payload.put(attribute.getAttributeName(), data.get(attribute));
    }

    return payload;
  }

  @Override
  public void update(MotionAttribute sensorAttribute, long timestamp,
      Object event) {
    // Callers must pass a DMAttribute; any other MotionAttribute throws ClassCastException here.
    DMAttribute attribute = (DMAttribute) sensorAttribute;
    data.put(attribute, createPayload(attribute, timestamp, event));
  }

}
