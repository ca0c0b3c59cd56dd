/*
 * Routes every log call through one replaceable CustomLogger held in a static field. The short
 * v/d/i/w/e/wtf methods and println all pass into the private log method. That method asks the
 * current logger whether the priority is loggable and, if so, wraps the tag, text, throwable and
 * parameters in a new Message. Until setCustomLogger installs another logger, records go to
 * android.util.Log through the built-in default.
 */
package com.lanritec.commontools.androidlogger;

import android.util.Log;

import java.util.Map;

/**
 * The application's log. Records go to android.util.Log unless a {@link CustomLogger} is
 * installed with {@link #setCustomLogger(CustomLogger)}.
 */
public final class ALog {

    /**
     * These constants equal android.util.Log priorities, so callers can pass them to println or
     * isLoggable unchanged.
     */
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARNING = Log.WARN;
    public static final int ERROR = Log.ERROR;

    private static final CustomLogger DEFAULT_LOGGER = new CustomLogger() {
        @Override
        public boolean isLoggable(int level) {
            // The default filters nothing, so every record reaches Log.println.
            return true;
        }

        @Override
        public int log(int level, Message msg) {
            String text = msg.getMessage();
            // A throwable's stack trace is appended on a new line, since Log.println takes only
            // text.
            if (msg.getThrowable() != null) {
                text = text + '\n' + Log.getStackTraceString(msg.getThrowable());
            }
            // Returns the byte count that Log.println reports.
            return Log.println(level, msg.getTag(), text);
        }
    };

    /**
     * Volatile so a logger set on one thread is seen by callers on others; it is never null
     * because setCustomLogger replaces null with the default.
     */
    private static volatile CustomLogger logger = DEFAULT_LOGGER;

    private ALog() {
    }

    /**
     * @return the logger that writes to android.util.Log
     */
    public static CustomLogger getDefaultLogger() {
        return DEFAULT_LOGGER;
    }

    /**
     * Sends every later record to the given logger; null brings back the default one.
     */
    public static void setCustomLogger(CustomLogger customLogger) {
        logger = customLogger != null ? customLogger : DEFAULT_LOGGER;
    }

    /**
     * The tag is not passed on; only the priority reaches the current logger.
     */
    public static boolean isLoggable(String tag, int level) {
        return logger.isLoggable(level);
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static int v(String tag, String msg) {
        return log(Log.VERBOSE, tag, msg, null, null);
    }

    public static int d(String tag, String msg) {
        return log(Log.DEBUG, tag, msg, null, null);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return log(Log.DEBUG, tag, msg, tr, null);
    }

    public static int i(String tag, String msg) {
        return log(Log.INFO, tag, msg, null, null);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return log(Log.INFO, tag, msg, tr, null);
    }

    public static int w(String tag, String msg) {
        return log(Log.WARN, tag, msg, null, null);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return log(Log.WARN, tag, msg, tr, null);
    }

    public static int e(String tag, String msg) {
        return log(Log.ERROR, tag, msg, null, null);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return log(Log.ERROR, tag, msg, tr, null);
    }

    public static int wtf(String tag, String msg) {
        return log(Log.ASSERT, tag, msg, null, null);
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        return log(Log.ASSERT, tag, msg, tr, null);
    }

    /**
     * Logs with the given priority; the parameters (such as "appId") travel with the record.
     */
    public static int println(int priority, String tag, String msg, Map<String, Object> params) {
        return log(priority, tag, msg, null, params);
    }

    private static int log(int priority, String tag, String msg, Throwable tr, Map<String, Object> params) {
        // Read once into a local so the loggable check and the write use the same logger even if
        // setCustomLogger runs in between.
        CustomLogger current = logger;
        if (!current.isLoggable(priority)) {
            // 0 reports that nothing was written, as for a dropped record.
            return 0;
        }
        return current.log(priority, new Message().setTag(tag).setMessage(msg).setThrowable(tr)
                .setCustomParameters(params));
    }
}
