package com.lanritec.mobile.motion.sensor;

/**
 * A {@link MotionSensor} is a common implementation of an device (the hardware sensor of the phone)
 * With the help of the Android SDK, this implementation is holding the data of the sensor, typically
 * declined into several {@link MotionAttribute}s.
 */
public interface MotionSensor {
  /**
   * Register this motion in order to receive events.
   */
  void registerForEvents();

  /**
   * Unregisters this motion from receiving any valuable event.
   */
  void unregisterForEvents();

  /**
   * Returns the data handler for this motion.
   *
   * @return DataHandler of this motion
   */
  DataHandler getDataHandler();

  /**
   * Checks whether this sensor is available.
   *
   * @return true if the sensor is available, otherwise false
   */
  public boolean isAvailable();
}
