/*
 * Holds the most recent payload for one hardware sensor and replaces it on each update.
 */
package com.lanritec.mobile.motion.sensor.hardware;

import com.lanritec.mobile.motion.sensor.DataHandler;
import com.lanritec.mobile.motion.sensor.MotionAttribute;
import com.lanritec.mobile.motion.sensor.MotionDataMapper;

import java.util.Map;

public class HardwareDataHandler implements DataHandler {

  private final MotionDataMapper mapper;
  private Map<String, Object> data;

  public HardwareDataHandler(MotionDataMapper mapper) {
    this.mapper = mapper;
  }

  @Override
  public Map<String, Object> collectData() {
    // Before any update, an empty payload is created once and kept, so repeated calls return the
    // same map.
    if (data == null) {
      data = mapper.createEmptyPayload();
    }

    return data;
  }

  @Override
  public void update(MotionAttribute attribute, long timestamp, Object event) {
    data = mapper.createPayload(event);
    data.put("timestamp", timestamp);
  }

}
