/*
 * Receives logbook begin and end notices, severity checks and event records with parameter maps.
 */
package com.lanritec.mobile.analytics;

import java.util.Map;

public interface EventLogger {

	public void beginLogbook(String path);

	public void endLogbook(String path);

	public boolean isLoggable(String event, int severity);

	public void logEvent(String event, int severity, Map<String, Object> params);

}
