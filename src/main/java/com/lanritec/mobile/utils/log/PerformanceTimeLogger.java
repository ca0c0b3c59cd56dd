package com.lanritec.mobile.utils.log;

import com.lanritec.commontools.androidlogger.ALog;

public class PerformanceTimeLogger {
	/**
	 * Set by logApplicationOnCreate. It stays 0 until then, so logTime would report milliseconds
	 * since the epoch.
	 */
	private static long loggingStartTime;

	private PerformanceTimeLogger() {
	}

	public static void logApplicationOnCreate() {
		loggingStartTime = System.currentTimeMillis();
		ALog.v("Application", "onCreate");
	}

	/**
	 * Logs the time elapsed since logApplicationOnCreate() was called.
	 * logApplicationOnCreate() has to be invoked when the application starts, otherwise the logged time
	 * is not meaningful.
	 */
	public static void logTime(String loggingMessageTag, String loggingMessage) {
		// The clock is read and the message built only when ALog reports VERBOSE as loggable for
		// this tag.
		if (ALog.isLoggable(loggingMessageTag, android.util.Log.VERBOSE)) {
			long current = System.currentTimeMillis();
			ALog.v(loggingMessageTag, "PerformanceTimeLogger" + "  Time elapsed: " + (current - loggingStartTime) + " "
					+ loggingMessage);
		}
	}
}
