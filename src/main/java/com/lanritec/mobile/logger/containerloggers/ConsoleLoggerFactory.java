/*
 * Hands out one ConsoleLogger held in a static field, so every factory instance returns the same
 * logger object.
 */
package com.lanritec.mobile.logger.containerloggers;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConsoleLoggerFactory {

    private static final ConsoleLogger consoleLogger = new ConsoleLogger();

    @Inject
    public ConsoleLoggerFactory() {
        //no-op
    }

    public ConsoleLogger getConsoleLogger() {
        return consoleLogger;
    }


}
