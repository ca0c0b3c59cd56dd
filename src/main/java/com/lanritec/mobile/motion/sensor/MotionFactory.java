package com.lanritec.mobile.motion.sensor;

import android.hardware.SensorManager;

import com.lanritec.mobile.motion.Motion;
import com.lanritec.mobile.motion.sensor.activity.ActivitySensor;
import com.lanritec.mobile.motion.sensor.devicemotion.DMSensor;
import com.lanritec.mobile.motion.sensor.hardware.HardwareDataHandler;
import com.lanritec.mobile.motion.sensor.hardware.HardwareSensor;
import com.lanritec.mobile.motion.sensor.hardware.HardwareSensorListener;
import com.lanritec.mobile.motion.sensor.hardware.attribute.AltimeterAttribute;
import com.lanritec.mobile.motion.sensor.hardware.attribute.PedometerAttribute;
import com.lanritec.mobile.motion.sensor.hardware.mapper.AltimeterMapper;
import com.lanritec.mobile.motion.sensor.hardware.mapper.PedometerMapper;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Instantiates all implementations of {@link MotionSensor}s.
 */
@Singleton
public class MotionFactory {
  private final SensorManager sensorManager;

  /**
   * Constructor which is instantiated by Dagger. This ensures a single instance of this class.
   *
   * @param sensorManager SensorManager used to create the hardware sensors
   */
  @Inject
  public MotionFactory(SensorManager sensorManager) {
    this.sensorManager = sensorManager;
  }

  /**
   * Creates the altimeter sensor.
   *
   * @param frequency Update rate passed to the hardware sensor
   * @return A fully configured HW sensor
   */
  private MotionSensor getAltimeterSensor(int frequency) {
    // Each call builds a new attribute, mapper and handler, so two altimeter sensors never share
    // cached data.
    AltimeterAttribute attribute = new AltimeterAttribute();
    AltimeterMapper altimeterMapper = new AltimeterMapper();
    HardwareDataHandler dataHandler = new HardwareDataHandler(altimeterMapper);
    return createHardwareSensor(dataHandler, attribute, frequency);
  }

  /**
   * Creates the pedometer sensor.
   *
   * @param frequency Update rate passed to the hardware sensor
   * @return A fully configured HW sensor
   */
  private MotionSensor getPedometerSensor(int frequency) {
    // Same wiring as the altimeter, with a fresh pedometer attribute, mapper and handler on every
    // call.
    PedometerAttribute attribute = new PedometerAttribute();
    PedometerMapper pedometerMapper = new PedometerMapper();
    HardwareDataHandler dataHandler = new HardwareDataHandler(pedometerMapper);
    return createHardwareSensor(dataHandler, attribute, frequency);
  }

  /**
   * Creates a {@link MotionSensor} from the specified {@link com.lanritec.mobile.motion.Motion.SensorName}.
   *
   * @param id The name of the sensor to be used
   * @param frequency Update rate or interval passed to the created sensor
   * @return A well configured MotionSensor
   */
  public MotionSensor createByOptions(Motion.SensorName id, int frequency) {
    // A null id throws NullPointerException from the switch itself, before the default branch is
    // reached.
    switch (id) {
      case ALTIMETER:
        return this.getAltimeterSensor(frequency);
      case PEDOMETER:
        return this.getPedometerSensor(frequency);
      case DEVICE_MOTION:
        // The device motion sensor receives this factory, so it can build its own hardware sensors
        // through createHardwareSensor.
        return new DMSensor(this, frequency);
      case ACTIVITY:
        // For the activity sensor the value is used as the update interval for activity
        // recognition, not as a hardware sampling rate.
        return new ActivitySensor(frequency);
      default:
        // Any enum constant added to SensorName without a case here fails at runtime rather than
        // at compile time.
        throw new UnsupportedOperationException("'" + id + "' is not supported.");
    }
  }

  /*
   Common code for creating a hardware sensor
   */
  public HardwareSensor createHardwareSensor(DataHandler dataHandler, MotionAttribute attribute,
      int frequency) {
    // The listener is the only link between the hardware events and the handler, so the same
    // handler must be the one exposed by the returned sensor.
    HardwareSensorListener listener = new HardwareSensorListener(dataHandler, attribute);
    // The attribute's sensor type selects which hardware sensor the manager subscribes to.
    return new HardwareSensor(sensorManager, attribute.getSensorType(), frequency, listener);
  }
}
