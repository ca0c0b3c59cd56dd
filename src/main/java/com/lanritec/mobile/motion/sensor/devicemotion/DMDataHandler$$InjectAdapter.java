package com.lanritec.mobile.motion.sensor.devicemotion;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * This code is generated using dagger-compiler. Please do not edit!
 */
public final class DMDataHandler$$InjectAdapter extends b_2<DMDataHandler>
    {
        private b_2<DMMapperFactory> mapperFactory;

  public DMDataHandler$$InjectAdapter()
  {
            super("com.lanritec.mobile.motion.sensor.devicemotion.DMDataHandler", "members/com.lanritec.mobile.motion.sensor.devicemotion.DMDataHandler", false, DMDataHandler.class);
  }

  @Override
        public void attach(Linker linker)
    {
            mapperFactory = (b_2<DMMapperFactory>)linker.a("com.lanritec.mobile.motion.sensor.devicemotion.DMMapperFactory", DMDataHandler.class, getClass().getClassLoader());
  }

  @Override
        public DMDataHandler get()
    {
    DMDataHandler result = new DMDataHandler(mapperFactory.get());

    return result;
  }

  @Override
        public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings)
    {
            getBindings.add(mapperFactory);
  }
}
