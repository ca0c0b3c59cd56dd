/*
 * Receives Android sensor events and passes each event's value array to its data handler, together
 * with the attribute the listener was built for and a timestamp from MotionUtils.
 */
package com.lanritec.mobile.motion.sensor.hardware;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.lanritec.mobile.motion.MotionUtils;
import com.lanritec.mobile.motion.sensor.DataHandler;
import com.lanritec.mobile.motion.sensor.MotionAttribute;

public class HardwareSensorListener implements SensorEventListener {

  private final DataHandler dataHandler;
  private final MotionAttribute attribute;

  public HardwareSensorListener(DataHandler dataHandler,
      MotionAttribute attribute) {
    this.dataHandler = dataHandler;
    this.attribute = attribute;
  }

  public DataHandler getDataHandler() {
    return dataHandler;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int sensorAccuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // The time comes from MotionUtils rather than event.timestamp, so stored readings use the same
    // clock as the placeholder payloads that DMDataHandler.collectData creates.
    long timestamp = MotionUtils.getTimestamp();
    dataHandler.update(attribute, timestamp, event.values);
  }

}
