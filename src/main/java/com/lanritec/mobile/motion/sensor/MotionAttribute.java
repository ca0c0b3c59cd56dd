package com.lanritec.mobile.motion.sensor;

/**
 * Represents an attribute (or data) of a {@link MotionSensor}.
 *
 * This mediates the exchange of the data between the {@link MotionSensor} and the native Android API.
 *
 * @see MotionSensor
 * @see DataHandler
 */
public interface MotionAttribute {
  /**
   * The motion sensor type denotes the type of an event from the Android SDK or the Activity
   * Recognition API holding the information this data was extracted from.
   *
   * @return SensorType of this attribute
   */
  public int getSensorType();
}
