package com.lanritec.mobile.motion.sensor;

import android.hardware.SensorManager;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class MotionFactory$$InjectAdapter extends b_2<MotionFactory> {
  private b_2<SensorManager> sensorManager;

  public MotionFactory$$InjectAdapter() {
    // The boolean is true only in this adapter, matching the @Singleton annotation on
    // MotionFactory.
    super("com.lanritec.mobile.motion.sensor.MotionFactory", "members/com.lanritec.mobile.motion.sensor.MotionFactory", true, MotionFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    // Resolves the SensorManager binding by its key string, which must equal the fully qualified
    // class name.
    sensorManager = (b_2<SensorManager>) linker.a("android.hardware.SensorManager", MotionFactory.class, getClass().getClassLoader());
  }

  @Override
  public MotionFactory get() {
    // get() runs after attach, since sensorManager is null until the linker has resolved it.
    return new MotionFactory(sensorManager.get());
  }

  @Override
  public void getDependencies(Set<b_2<?>> bindings, Set<b_2<?>> injectMembersBindings) {
    bindings.add(sensorManager);
  }
}
