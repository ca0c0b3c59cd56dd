/*
 * Groups the device-motion hardware sensors into one motion sensor that shares a single data
 * handler. The constructor injects that handler, then builds one hardware sensor per attribute
 * through the supplied factory and keeps only those the device reports as available. Registration
 * and unregistration are passed on to the kept sensors.
 */
package com.lanritec.mobile.motion.sensor.devicemotion;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.motion.sensor.DataHandler;
import com.lanritec.mobile.motion.sensor.MotionFactory;
import com.lanritec.mobile.motion.sensor.MotionSensor;
import com.lanritec.mobile.motion.sensor.hardware.HardwareSensor;

import java.util.EnumMap;
import java.util.Map;

import javax.inject.Inject;

public class DMSensor implements MotionSensor {

  private Map<DMAttribute, HardwareSensor> sensorMap;
  @Inject
  DMDataHandler dataHandler;
  private MotionFactory motionFactory;
  private int interval;

  public DMSensor(MotionFactory motionFactory, int interval) {
    // Injection must run before createAvailableSensorMap, which hands dataHandler to every
    // hardware sensor; in the other order they would all receive null.
    ContainerInjector.getInstance().inject(this);
    this.motionFactory = motionFactory;
    this.interval = interval;
    this.sensorMap = createAvailableSensorMap();
  }

  private Map<DMAttribute, HardwareSensor> createAvailableSensorMap() {
    Map<DMAttribute, HardwareSensor> sensorMap = new EnumMap<DMAttribute, HardwareSensor>(
        DMAttribute.class);

    HardwareSensor sensor;
    for (DMAttribute attribute : DMAttribute.values()) {
      sensor = motionFactory.createHardwareSensor(dataHandler, attribute,
          interval);

      if (sensor.isAvailable()) {
        sensorMap.put(attribute, sensor);
      }
    }

    return sensorMap;
  }

  @Override
  public DataHandler getDataHandler() {
    return dataHandler;
  }

  @Override
  public boolean isAvailable() {
    // True when at least one attribute has a sensor on this device.
    return sensorMap.size() > 0;
  }

  @Override
  public void registerForEvents() {
    for (HardwareSensor sensor : sensorMap.values()) {
      sensor.registerForEvents();
    }
  }

  @Override
  public void unregisterForEvents() {
    for (HardwareSensor sensor : sensorMap.values()) {
      sensor.unregisterForEvents();
    }
  }

}
