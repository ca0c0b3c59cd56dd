/*
 * Names the pressure sensor as the source of altimeter readings.
 */
package com.lanritec.mobile.motion.sensor.hardware.attribute;

import android.hardware.Sensor;

import com.lanritec.mobile.motion.sensor.MotionAttribute;

public class AltimeterAttribute implements MotionAttribute {

  @Override
  public int getSensorType() {
    return Sensor.TYPE_PRESSURE;
  }

}
