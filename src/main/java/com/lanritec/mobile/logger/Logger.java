package com.lanritec.mobile.logger;

import com.lanritec.commontools.androidlogger.CustomLogger;
import com.lanritec.commontools.androidlogger.Message;
import com.lanritec.mobile.logger.containerloggers.ConsoleLogger;
import com.lanritec.mobile.logger.containerloggers.ConsoleLoggerFactory;
import com.lanritec.mobile.logger.containerloggers.FileLogger;
import com.lanritec.mobile.logger.containerloggers.FileLoggerFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The container's logger: installed as ALog's custom logger, it hands each message to the console
 * logger and the file logger, each of which applies its own level.
 */
@Singleton
public class Logger implements CustomLogger {

    private final ConsoleLogger consoleLogger;
    private final FileLogger fileLogger;

    @Inject
    public Logger(ConsoleLoggerFactory consoleLoggerFactory, FileLoggerFactory fileLoggerFactory) {
        consoleLogger = consoleLoggerFactory.getConsoleLogger();
        fileLogger = fileLoggerFactory.getFileLogger();
    }

    /**
     * Turns writing to the log files, which the device logs are read from, on or off.
     */
    public void setLogToFile(boolean logToFile) {
        fileLogger.setLogToFile(logToFile);
    }

    /**
     * Android's priorities VERBOSE (2) to ASSERT (7) as the page's levels Verbose (5) to Silent (0).
     */
    public static int convertToJsLogLevel(int level) {
        // Values outside 2 to 7 clamp into 0 to 5. For example, DEBUG (3) gives 4 and ERROR (6)
        // gives 1.
        return Math.max(0, Math.min(5, 7 - level));
    }

    @Override
    public boolean isLoggable(int level) {
        // Loggable when either logger would write it.
        return consoleLogger.isLoggable(level) || fileLogger.isLoggable(level);
    }

    @Override
    public int log(int level, Message message) {
        // The sum of both loggers' results.
        return consoleLogger.log(level, message) + fileLogger.log(level, message);
    }
}
