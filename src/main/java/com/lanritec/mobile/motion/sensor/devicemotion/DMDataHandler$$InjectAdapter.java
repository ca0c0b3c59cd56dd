package com.lanritec.mobile.motion.sensor.devicemotion;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * This code is generated using dagger-compiler. Please do not edit!
 */
public final class DMDataHandler$$InjectAdapter extends Binding<DMDataHandler>
    {
        private Binding<DMMapperFactory> mapperFactory;

  public DMDataHandler$$InjectAdapter()
  {
            super("com.lanritec.mobile.motion.sensor.devicemotion.DMDataHandler", "members/com.lanritec.mobile.motion.sensor.devicemotion.DMDataHandler", false, DMDataHandler.class);
  }

  @Override
        public void attach(Linker linker)
    {
            mapperFactory = (Binding<DMMapperFactory>)linker.requestBinding("com.lanritec.mobile.motion.sensor.devicemotion.DMMapperFactory", DMDataHandler.class, getClass().getClassLoader());
  }

  @Override
        public DMDataHandler get()
    {
    DMDataHandler result = new DMDataHandler(mapperFactory.get());

    return result;
  }

  @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
            getBindings.add(mapperFactory);
  }
}
