package com.lanritec.mobile.logger.containerloggers;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.commontools.androidlogger.CustomLogger;
import com.lanritec.commontools.androidlogger.Message;

/**
 * Logger that logs to console, if the log level is set to high enough
 */
public class ConsoleLogger implements CustomLogger {

    /**
     * Wrapped logger that receives every call that passes this class's own level filter; taken
     * once from ALog at construction.
     */
    private final CustomLogger consoleLogger;
    private int logLevel;
    private boolean logToConsole;

    /**
     * Creates a ConsoleLogger with the log level set to 4
     */
    public ConsoleLogger() {
        consoleLogger = ALog.getDefaultLogger();
        logLevel = 4;
        logToConsole = true;
    }

    /**
     * Check if the log level provided is high enough so that it should log.
     *
     * @param logLevel - The log level to check
     * @return true if the log level is high enough so that it should be logged
     */
    @Override
    public boolean isLoggable(int logLevel) {
        // Inclusive comparison: a call at exactly the configured level is loggable, only lower
        // levels are dropped.
        return logLevel >= this.logLevel;
    }

    @Override
    public int log(int level, Message msg) {
        // Both the console switch and the level must pass; isLoggable ignores the switch, so it
        // can report true while this drops the call.
        if (logToConsole && level >= logLevel) {
            return consoleLogger.log(level, msg);
        }
        // Zero is returned for every discarded call.
        return 0;
    }

    /**
     * Sets the log level. Calls will be discarded if:
     * level of the log call is lower than the level set with this method.
     *
     * @param logLevel - either one of {@link ALog#WARNING ALog.WARNING},
     *                 {@link ALog#INFO ALog.INFO},
     *                 {@link ALog#DEBUG ALog.DEBUG} or {@link ALog#ERROR ALog.ERROR}
     *                 - constants to set the log level
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Call to define if the logs should be logged to console.
     *
     * @param logToConsole true if logs should be passed to the console
     */
    public void setLogToConsole(boolean logToConsole) {
        this.logToConsole = logToConsole;
    }


}
