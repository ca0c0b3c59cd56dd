/*
 * Supplies ConsoleLoggerFactory instances to Dagger. The factory has no dependencies, so this
 * binding needs no attach step, and get simply calls the no-argument constructor.
 */
package com.lanritec.mobile.logger.containerloggers;

import dagger.internal.Binding;

/**
 * Dagger InjectAdapter for ConsoleLoggerFactory.java
 */
public final class ConsoleLoggerFactory$$InjectAdapter extends Binding<ConsoleLoggerFactory> {

    public ConsoleLoggerFactory$$InjectAdapter() {
        // Registers under the class name and a members-prefixed key, and the true flag marks the
        // binding as a singleton.
        super("com.lanritec.mobile.logger.containerloggers.ConsoleLoggerFactory",
                "members/com.lanritec.mobile.logger.containerloggers.ConsoleLoggerFactory",
                true, ConsoleLoggerFactory.class);
    }

    @Override
    public ConsoleLoggerFactory get() {
        return new ConsoleLoggerFactory();
    }
}
