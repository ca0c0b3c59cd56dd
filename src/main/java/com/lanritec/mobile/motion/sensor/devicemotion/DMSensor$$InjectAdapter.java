package com.lanritec.mobile.motion.sensor.devicemotion;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * This code is generated using dagger-compiler. Please do not edit!
 */
public final class DMSensor$$InjectAdapter extends b_2<DMSensor>
    {
        private b_2<DMDataHandler> dataHandler;

  public DMSensor$$InjectAdapter()
  {
            super(null, "members/com.lanritec.mobile.motion.sensor.devicemotion.DMSensor", false, DMSensor.class);
  }

  @Override
        public void attach(Linker linker)
    {
            dataHandler = (b_2<DMDataHandler>)linker.a("com.lanritec.mobile.motion.sensor.devicemotion.DMDataHandler", DMSensor.class, getClass().getClassLoader());
  }

  @Override
        public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings)
    {
            injectMembersBindings.add(dataHandler);
  }

  @Override
        public void injectMembers(DMSensor object)
    {
            object.dataHandler = dataHandler.get();
  }
}
