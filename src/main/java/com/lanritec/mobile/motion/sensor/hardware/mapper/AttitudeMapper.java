/*
 * Turns the rotation vector into a 3x3 rotation matrix and then into azimuth, pitch and roll
 * angles, which it reports as yaw, pitch and roll.
 */
package com.lanritec.mobile.motion.sensor.hardware.mapper;

import android.hardware.SensorManager;

import com.lanritec.mobile.motion.sensor.MotionDataMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The rotation vector as the device's attitude {roll, pitch, yaw}, in radians.
 */
public class AttitudeMapper implements MotionDataMapper {

  @Override
  public Map<String, Object> createPayload(Object data) {
    float[] rotation = new float[9];
    float[] orientation = new float[3];
    SensorManager.getRotationMatrixFromVector(rotation, (float[]) data);
    SensorManager.getOrientation(rotation, orientation);
    Map<String, Object> payload = new HashMap<>();
    // getOrientation fills azimuth, pitch and roll in that order, and the azimuth is reported as
    // yaw.
    payload.put("yaw", orientation[0]);
    payload.put("pitch", orientation[1]);
    payload.put("roll", orientation[2]);
    return payload;
  }

  @Override
  public Map<String, Object> createEmptyPayload() {
    return new HashMap<>();
  }
}
