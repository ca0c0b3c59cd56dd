/*
 * Wraps one Android sensor type. It counts as available when SensorManager has a default sensor of
 * that type, and registration attaches the given listener, which carries the data handler, at the
 * configured rate.
 */
package com.lanritec.mobile.motion.sensor.hardware;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lanritec.mobile.motion.sensor.DataHandler;
import com.lanritec.mobile.motion.sensor.MotionSensor;

public class HardwareSensor implements MotionSensor {

  private final SensorManager sensorManager;
  private final int sensorType;
  private final int interval;
  private HardwareSensorListener listener;

  public HardwareSensor(SensorManager sensorManager, int sensorType,
      int interval, HardwareSensorListener listener) {
    this.sensorManager = sensorManager;
    this.sensorType = sensorType;
    this.interval = interval;
    this.listener = listener;
  }

  @Override
  public DataHandler getDataHandler() {
    return listener.getDataHandler();
  }

  @Override
  public boolean isAvailable() {
    return sensorManager.getDefaultSensor(sensorType) != null;
  }

  @Override
  public void registerForEvents() {
    Sensor sensor = sensorManager.getDefaultSensor(sensorType);
    // SensorManager takes the sampling period in microseconds, so interval is treated as
    // milliseconds: 20 becomes 20000.
    sensorManager.registerListener(listener, sensor, interval * 1000);
  }

  @Override
  public void unregisterForEvents() {
    // Removes this listener from every sensor it was registered for.
    sensorManager.unregisterListener(listener);
  }

}
