/*
 * Installs a ConsoleLogger at WARNING as ALog's custom logger and reads Android's log through
 * Robolectric's ShadowLog. An info message is dropped, and a warning is written at Log.WARN with
 * the throwable's trace after a newline. After setLogToConsole(false), an error adds nothing.
 */
package com.lanritec.mobile.logger.containerloggers;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.lanritec.commontools.androidlogger.ALog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsoleLoggerTest {

    @After
    public void restoreDefaultLogger() {
        // Removes the custom logger so later tests in the same process log as by default.
        ALog.setCustomLogger(null);
    }

    @Test
    public void installedConsoleLoggerPassesOnlyItsLevelAndAboveToTheConsole() {
        ConsoleLogger consoleLogger = new ConsoleLogger();
        consoleLogger.setLogLevel(ALog.WARNING);
        ALog.setCustomLogger(consoleLogger);

        ALog.i("Test", "dropped");
        ALog.w("Test", "kept", new IllegalStateException("cause"));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Test");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals(true, logs.get(0).msg.startsWith("kept\njava.lang.IllegalStateException: cause"));

        consoleLogger.setLogToConsole(false);
        ALog.e("Test", "switched off");
        assertEquals(1, ShadowLog.getLogsForTag("Test").size());
    }
}
