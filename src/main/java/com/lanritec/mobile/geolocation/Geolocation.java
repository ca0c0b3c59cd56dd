/*
 * Exposes a replacement for the browser geolocation API to page JavaScript, backed by
 * GeolocationService. Each request parses the JS params into PositionOptions and wraps the JS
 * callback in a GeolocationWatcher. It then asks PermissionRequestor for coarse and fine location
 * and hands the watcher to the service only if permission is granted; on denial the watcher
 * reports code 1. Ongoing watches are kept by their JS-supplied id, so clearWatch, reload and
 * destroy can stop them.
 */
package com.lanritec.mobile.geolocation;

import android.Manifest;
import android.webkit.JavascriptInterface;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class Geolocation extends JavaScriptPlugin {
	@Inject
	GeolocationService geolocationService;

	@Inject
	PermissionRequestor permissionRequestor;

	/**
	 * Maps each JS watch id to its active watcher; an entry is added only after permission is
	 * granted.
	 */
	protected Map<Integer, GeolocationWatcher> watchers;

	public Geolocation(JavaScriptPluginContext context) {
		super(context);

		ContainerInjector.getInstance().inject(this);

		watchers = new HashMap<>();
	}

	/**
	 * Cancels location updates and pending timeouts for every tracked watch, then starts again
	 * with an empty map.
	 */
	private void clearWatchers() {
		for (GeolocationWatcher watcher : watchers.values()) {
			geolocationService.clearWatch(watcher);
			watcher.stop();
		}

		watchers = new HashMap<>();
	}

	@Override
	public void appendJavascript(JavaScriptAppender appender) {
		// The override script is appended only when Play Services are available; otherwise nothing
		// is appended.
		if (geolocationService.isApiAvailable()) {
			appender.appendFile("js/geolocation.js", false);
		} else {
			ALog.d("Geolocation", "Google Play Services not available - not overriding geolocation API");
		}
	}

	@JavascriptInterface
	public void clearWatch(Object watchId, JavaScriptCallback callback) {
		// JS numbers arrive as BigDecimal, and intValue truncates them, so 3.0 maps to watch 3.
		// The callback argument is unused.
		int id = ((BigDecimal) watchId).intValue();
		GeolocationWatcher watcher = watchers.remove(id);

		// Unknown or already-cleared ids are ignored.
		if (watcher != null) {
			geolocationService.clearWatch(watcher);
		}
	}

	@JavascriptInterface
	public void getCurrentPosition(Object params, JavaScriptCallback callback) {
		final PositionOptions options = new PositionOptions(params);
		// A fresh watcher is made for each call; one-shot requests are never stored in the
		// watchers map.
		final GeolocationWatcher watcher = new GeolocationWatcher(callback);

		final PermissionRequestor.ResultHandler resultHandler = new PermissionRequestor.ResultHandler() {
			@Override
			public void onPermissionsDenied(List<PermissionRequestor.DeniedPermission> list) {
				// Code 1 matches the PERMISSION_DENIED constant in the error object that
				// GeolocationWatcher builds.
				watcher.fail(1, "The permission was denied");
			}

			@Override
			public void onPermissionsGranted() {
				geolocationService.getCurrentPosition(
						options.isEnableHighAccuracy(),
						options.getTimeout(),
						options.getMaximumAge(),
						watcher
				);
			}
		};

		permissionRequestor.requestPermissions(
				resultHandler,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION
		);
	}

	@Override
	public String getName() {
		return "GeolocationOverride";
	}

	@Override
	public void onDestroy() {
		clearWatchers();
	}

	@Override
	public void onReload() {
		clearWatchers();
	}

	@JavascriptInterface
	public void watchPosition(Object params, JavaScriptCallback callback) {
		final PositionOptions options = new PositionOptions(params);
		final GeolocationWatcher watcher = new GeolocationWatcher(callback);

		final PermissionRequestor.ResultHandler resultHandler = new PermissionRequestor.ResultHandler() {
			@Override
			public void onPermissionsDenied(List<PermissionRequestor.DeniedPermission> list) {
				watcher.fail(1, "The permission was denied");
			}

			@Override
			public void onPermissionsGranted() {
				// Stored before updates start so that clearWatch can find it; a request without a
				// watchId is stored under -1.
				watchers.put(options.getWatchId(), watcher);
				geolocationService.watchPosition(
						watcher,
						options.isEnableHighAccuracy(),
						options.getTimeout()
				);
			}
		};

		permissionRequestor.requestPermissions(
				resultHandler,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION
		);
	}

	/**
	 * Reads watchId from the root params map and the other settings from its nested options map,
	 * using defaults when the options map or a key is absent.
	 */
	private static class PositionOptions {
		private int watchId;
		private long timeout;
		private long maximumAge;
		private boolean enableHighAccuracy;

		private PositionOptions(Object params) {
			final Map root = (Map) params;
			final Map<String, Object> options = (Map<String, Object>) root.get("options");

			watchId = parseWatchId(root);
			maximumAge = parseMaximumAge(options);
			timeout = parseTimeout(options);
			enableHighAccuracy = parseEnableHighAccuracy(options);
		}

		/**
		 * Infinity is recognised only as the string "Infinity", not as a number.
		 */
		private boolean isInfinity(Object time) {
			return "Infinity".equals(time);
		}

		private boolean parseEnableHighAccuracy(Map<String, Object> options) {
			boolean highAccuracy = false;

			if (options != null && options.containsKey("enableHighAccuracy")) {
				Object param = options.get("enableHighAccuracy");
				// A present but null value counts as false.
				highAccuracy = param != null && (boolean) param;
			}

			return highAccuracy;
		}

		private long parseMaximumAge(Map<String, Object> options) {
			long timeout = 0;

			if (options != null && options.containsKey("maximumAge")) {
				Object param = options.get("maximumAge");
				// The default of 0 accepts no cached position. Infinity maps to Long.MAX_VALUE, so
				// any cached fix counts. Negative values are made positive and fractions are
				// truncated, so -5000.7 becomes 5000.
				timeout = isInfinity(param) ? Long.MAX_VALUE : Math.abs(((BigDecimal) param).longValue());
			}

			return timeout;
		}

		private long parseTimeout(Map<String, Object> options) {
			// The default of Long.MAX_VALUE is the value GeolocationWatcher.watchTimeout treats as
			// "no timer".
			long timeout = Long.MAX_VALUE;

			if (options != null && options.containsKey("timeout")) {
				Object param = options.get("timeout");
				timeout = isInfinity(param) ? Long.MAX_VALUE : Math.abs(((BigDecimal) param).longValue());
			}

			return timeout;
		}

		private int parseWatchId(Map<String, Object> options) {
			// Stays -1 when the root map has no watchId key.
			int watchId = -1;

			if (options.containsKey("watchId")) {
				watchId = ((BigDecimal) options.get("watchId")).intValue();
			}

			return watchId;
		}

		long getMaximumAge() {
			return maximumAge;
		}

		long getTimeout() {
			return timeout;
		}

		int getWatchId() {
			return watchId;
		}

		boolean isEnableHighAccuracy() {
			return enableHighAccuracy;
		}
	}
}
