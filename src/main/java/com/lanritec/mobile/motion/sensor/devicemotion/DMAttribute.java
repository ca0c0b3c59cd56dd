/*
 * Lists the five device-motion readings, pairing each with the Android sensor type that supplies
 * it and with a lowercase key used in collected data.
 */
package com.lanritec.mobile.motion.sensor.devicemotion;

import android.hardware.Sensor;

import com.lanritec.mobile.motion.sensor.MotionAttribute;

import java.util.Locale;

public enum DMAttribute implements MotionAttribute {
  ACCELERATION(Sensor.TYPE_LINEAR_ACCELERATION), ATTITUDE(
      Sensor.TYPE_ROTATION_VECTOR), GRAVITY(Sensor.TYPE_GRAVITY), GYROSCOPE(
      Sensor.TYPE_GYROSCOPE), MAGNETOMETER(Sensor.TYPE_MAGNETIC_FIELD);

  private final int sensorType;

  public String getAttributeName() {
    // Locale.ENGLISH keeps the keys the same on any device locale, e.g. ATTITUDE becomes attitude.
    return this.toString().toLowerCase(Locale.ENGLISH);
  }

  @Override
  public int getSensorType() {
    return sensorType;
  }

  private DMAttribute(int sensorType) {
    this.sensorType = sensorType;
  }

}
