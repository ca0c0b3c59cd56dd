/*
 * Reports the step counter's first value as a whole number of steps.
 */
package com.lanritec.mobile.motion.sensor.hardware.mapper;

import com.lanritec.mobile.motion.sensor.MotionDataMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The step counter's value as {numberOfSteps}.
 */
public class PedometerMapper implements MotionDataMapper {

  @Override
  public Map<String, Object> createPayload(Object data) {
    Map<String, Object> payload = new HashMap<>();
    // The cast truncates, so 1234.0 becomes 1234.
    payload.put("numberOfSteps", (int) ((float[]) data)[0]);
    return payload;
  }

  @Override
  public Map<String, Object> createEmptyPayload() {
    return new HashMap<>();
  }
}
