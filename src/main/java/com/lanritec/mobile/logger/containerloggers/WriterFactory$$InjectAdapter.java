/*
 * Dagger binding that builds WriterFactory instances with the no-argument constructor, so get()
 * returns a fresh factory on every call.
 */
package com.lanritec.mobile.logger.containerloggers;

import dagger.internal.Binding;

/**
 * A class that implements the construction of its instances with Dagger.
 */
public final class WriterFactory$$InjectAdapter extends Binding<WriterFactory>
{

    public WriterFactory$$InjectAdapter()
    {
        // The false flag marks the binding as not a singleton.
        super("com.lanritec.mobile.logger.containerloggers.WriterFactory", "members/com.lanritec.mobile.logger.containerloggers.WriterFactory", false, com.lanritec.mobile.logger.containerloggers.WriterFactory.class);
    }

    @Override
    public WriterFactory get()
    {
        return new WriterFactory();
    }
}
