/*
 * Gives the step-counter sensor type for pedometer readings, with a check on the platform version.
 */
package com.lanritec.mobile.motion.sensor.hardware.attribute;

import android.annotation.TargetApi;
import android.hardware.Sensor;
import android.os.Build;

import com.lanritec.mobile.motion.sensor.MotionAttribute;

public class PedometerAttribute implements MotionAttribute {

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public int getMotionTypeKitkat() {
    return Sensor.TYPE_STEP_COUNTER;
  }

  @Override
  public int getSensorType() {
    // Below KitKat, where TYPE_STEP_COUNTER does not exist, this returns 0 instead.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        ? getMotionTypeKitkat() : 0;  }

}
