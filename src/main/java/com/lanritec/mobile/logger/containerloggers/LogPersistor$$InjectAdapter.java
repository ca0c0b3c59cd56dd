/*
 * Lets Dagger build LogPersistor from three bindings: an Android Context, a WriterFactory and a
 * ConsoleLoggerFactory. attach resolves them by key, get unwraps each one and calls the
 * constructor, and getDependencies lists all three for graph validation. get only works after
 * attach has filled the fields.
 */
package com.lanritec.mobile.logger.containerloggers;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Dagger InjectAdapter for LogPersistor.java
 */
public final class LogPersistor$$InjectAdapter extends Binding<LogPersistor> {

    private Binding<Context> context;
    private Binding<WriterFactory> writerFactory;
    private Binding<ConsoleLoggerFactory> factory;

    public LogPersistor$$InjectAdapter() {
        super("com.lanritec.mobile.logger.containerloggers.LogPersistor",
                "members/com.lanritec.mobile.logger.containerloggers.LogPersistor",
                true, LogPersistor.class);
    }

    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", LogPersistor.class, getClass().getClassLoader());
        writerFactory = (Binding<WriterFactory>) linker.requestBinding("com.lanritec.mobile.logger.containerloggers.WriterFactory", LogPersistor.class, getClass().getClassLoader());
        factory = (Binding<ConsoleLoggerFactory>) linker.requestBinding("com.lanritec.mobile.logger.containerloggers.ConsoleLoggerFactory", LogPersistor.class, getClass().getClassLoader());
    }

    @Override
    public LogPersistor get() {
        // The argument order matches the LogPersistor constructor, which takes the console logger
        // out of the factory at this point.
        return new LogPersistor(context.get(), writerFactory.get(), factory.get());
    }

    @Override
    public void getDependencies(Set<Binding<?>> deps, Set<Binding<?>> moreDeps) {
        deps.add(context);
        deps.add(writerFactory);
        deps.add(factory);
    }
}
