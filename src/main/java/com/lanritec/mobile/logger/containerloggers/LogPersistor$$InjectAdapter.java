package com.lanritec.mobile.logger.containerloggers;

import android.content.Context;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Dagger InjectAdapter for LogPersistor.java
 */
public final class LogPersistor$$InjectAdapter extends b_2<LogPersistor> {

    private b_2<Context> context;
    private b_2<WriterFactory> writerFactory;
    private b_2<ConsoleLoggerFactory> factory;

    public LogPersistor$$InjectAdapter() {
        super("com.lanritec.mobile.logger.containerloggers.LogPersistor",
                "members/com.lanritec.mobile.logger.containerloggers.LogPersistor",
                true, LogPersistor.class);
    }

    @Override
    public void attach(Linker linker) {
        // Resolved by class name; an application Context binding must exist in the graph.
        context = (b_2<Context>) linker.a("android.content.Context", LogPersistor.class, getClass().getClassLoader());
        writerFactory = (b_2<WriterFactory>) linker.a("com.lanritec.mobile.logger.containerloggers.WriterFactory", LogPersistor.class, getClass().getClassLoader());
        factory = (b_2<ConsoleLoggerFactory>) linker.a("com.lanritec.mobile.logger.containerloggers.ConsoleLoggerFactory", LogPersistor.class, getClass().getClassLoader());
    }

    @Override
    public LogPersistor get() {
        // Each call constructs a new persistor with its own shutdown hook; single instance relies
        // on the singleton flag passed to super.
        return new LogPersistor(context.get(), writerFactory.get(), factory.get());
    }

    @Override
    public void getDependencies(Set<b_2<?>> deps, Set<b_2<?>> moreDeps) {
        // Reported so the graph links all three before get is called.
        deps.add(context);
        deps.add(writerFactory);
        deps.add(factory);
    }
}
