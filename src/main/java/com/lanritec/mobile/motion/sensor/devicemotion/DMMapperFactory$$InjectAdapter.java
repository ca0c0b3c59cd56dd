package com.lanritec.mobile.motion.sensor.devicemotion;

import dagger.internal.Binding;

/**
 * This code is generated using dagger-compiler. Please do not edit!
 */
public final class DMMapperFactory$$InjectAdapter extends Binding<DMMapperFactory>
    {

  public DMMapperFactory$$InjectAdapter()
  {
            super("com.lanritec.mobile.motion.sensor.devicemotion.DMMapperFactory", "members/com.lanritec.mobile.motion.sensor.devicemotion.DMMapperFactory", false, DMMapperFactory.class);
  }

  @Override
        public DMMapperFactory get()
    {
    DMMapperFactory result = new DMMapperFactory();

    return result;
  }
}
