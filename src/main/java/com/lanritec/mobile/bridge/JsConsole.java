/*
 * Sends JavaScript console output to ALog under the tag "Javascript Console", with an appId
 * parameter. getJavascript replaces the page's console with an object that forwards each level to
 * jsHCConsole, using the same method names as this class's @JavascriptInterface methods; Bridge
 * injects it only below KitKat. logConsoleMessage maps the web view's ConsoleMessage levels to Log
 * priorities and adds a location for errors.
 */
package com.lanritec.mobile.bridge;

import android.content.res.AssetManager;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;

import com.lanritec.commontools.androidlogger.ALog;

import java.util.HashMap;
import java.util.Map;

public class JsConsole {
	private final Map<String, Object> loggerParameters = new HashMap<>();
	/**
	 * Appends nothing. It serves only getResourceAndLine, which reads the static line map filled
	 * by other instances.
	 */
	private final JavaScriptAppenderImpl jsAppender;

	public JsConsole(String webViewName, AssetManager am) {
		loggerParameters.put("appId", webViewName);
		jsAppender = new JavaScriptAppenderImpl(am);
	}

	@JavascriptInterface
	public void debug(String message) {
		ALog.println(Log.DEBUG, "Javascript Console", message, loggerParameters);
	}

	@JavascriptInterface
	public void error(String message) {
		ALog.println(Log.ERROR, "Javascript Console", message, loggerParameters);
	}

	@JavascriptInterface
	public void info(String message) {
		ALog.println(Log.INFO, "Javascript Console", message, loggerParameters);
	}

	@JavascriptInterface
	public void log(String message) {
		// log and info both go out at INFO.
		ALog.println(Log.INFO, "Javascript Console", message, loggerParameters);
	}

	@JavascriptInterface
	public void warn(String message) {
		ALog.println(Log.WARN, "Javascript Console", message, loggerParameters);
	}

	public void setWebViewName(String name) {
		loggerParameters.put("appId", name);
	}

	public static String getJavascript() {
		return "console = {" +
				"error: function(msg) { jsHCConsole.error(msg); }," +
				"warn: function(msg) { jsHCConsole.warn(msg); }," +
				"debug: function(msg) { jsHCConsole.debug(msg); }," +
				"info: function(msg) { jsHCConsole.info(msg); }," +
				"log: function(msg) { jsHCConsole.log(msg); }" +
				"}";
	}

	public void logConsoleMessage(ConsoleMessage consoleMessage) {
		// Stays 0 for any level not listed below.
		int priority = 0;
		String location = "";
		switch (consoleMessage.messageLevel()) {
			case ERROR:
				priority = Log.ERROR;
				// Only errors get a location.
				location = getLocation(consoleMessage);
				break;
			case WARNING:
				priority = Log.WARN;
				break;
			case LOG:
				priority = Log.INFO;
				break;
			case TIP:
			case DEBUG:
				priority = Log.DEBUG;
				break;
		}
		ALog.println(priority, "Javascript Console", (!location.isEmpty() ? "(" + location + "): " : "") + consoleMessage.message(), loggerParameters);
	}

	private String getLocation(ConsoleMessage consoleMessage) {
		String res;
		if (consoleMessage.sourceId() == null) {
			String resourceAndLine = jsAppender.getResourceAndLine(consoleMessage.lineNumber());
			if (resourceAndLine != null) {
				res = "possibly in " + resourceAndLine;
			} else {
				res = "unknown source:" + consoleMessage.lineNumber();
			}
		} else {
			res = consoleMessage.sourceId() + ":" + consoleMessage.lineNumber();
		}
		return res;
	}
}
