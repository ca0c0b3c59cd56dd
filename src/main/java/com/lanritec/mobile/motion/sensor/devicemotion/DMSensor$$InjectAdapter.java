package com.lanritec.mobile.motion.sensor.devicemotion;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * This code is generated using dagger-compiler. Please do not edit!
 */
public final class DMSensor$$InjectAdapter extends Binding<DMSensor>
    {
        private Binding<DMDataHandler> dataHandler;

  public DMSensor$$InjectAdapter()
  {
            super(null, "members/com.lanritec.mobile.motion.sensor.devicemotion.DMSensor", false, DMSensor.class);
  }

  @Override
        public void attach(Linker linker)
    {
            dataHandler = (Binding<DMDataHandler>)linker.requestBinding("com.lanritec.mobile.motion.sensor.devicemotion.DMDataHandler", DMSensor.class, getClass().getClassLoader());
  }

  @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
            injectMembersBindings.add(dataHandler);
  }

  @Override
        public void injectMembers(DMSensor object)
    {
            object.dataHandler = dataHandler.get();
  }
}
