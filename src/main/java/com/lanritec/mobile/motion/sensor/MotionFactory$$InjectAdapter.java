/*
 * Lets Dagger build MotionFactory: attach looks up the SensorManager binding, and get passes that
 * instance to the constructor.
 */
package com.lanritec.mobile.motion.sensor;

import android.hardware.SensorManager;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class MotionFactory$$InjectAdapter extends Binding<MotionFactory> {
  private Binding<SensorManager> sensorManager;

  public MotionFactory$$InjectAdapter() {
    // The true flag marks the binding as a singleton, so Dagger keeps one MotionFactory.
    super("com.lanritec.mobile.motion.sensor.MotionFactory", "members/com.lanritec.mobile.motion.sensor.MotionFactory", true, MotionFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    sensorManager = (Binding<SensorManager>) linker.requestBinding("android.hardware.SensorManager", MotionFactory.class, getClass().getClassLoader());
  }

  @Override
  public MotionFactory get() {
    // Needs attach to have run first; until then sensorManager is still null.
    return new MotionFactory(sensorManager.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    bindings.add(sensorManager);
  }
}
