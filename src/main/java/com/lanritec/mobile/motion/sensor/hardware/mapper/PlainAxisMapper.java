/*
 * Copies the first three sensor values into a map keyed x, y and z.
 */
package com.lanritec.mobile.motion.sensor.hardware.mapper;

import com.lanritec.mobile.motion.sensor.MotionDataMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * An axis sensor's values (acceleration, gravity, gyroscope, magnetometer) as {x, y, z}.
 */
public class PlainAxisMapper implements MotionDataMapper {

  @Override
  public Map<String, Object> createPayload(Object data) {
    // The array must hold at least three values, or indexing throws.
    float[] values = (float[]) data;
    Map<String, Object> payload = new HashMap<>();
    payload.put("x", values[0]);
    payload.put("y", values[1]);
    payload.put("z", values[2]);
    return payload;
  }

  @Override
  public Map<String, Object> createEmptyPayload() {
    return new HashMap<>();
  }
}
