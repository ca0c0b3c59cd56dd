/*
 * Adapts Play Services location updates to a JavaScript callback shaped like the browser
 * geolocation API: a fix becomes onSuccess with a timestamp and coords, and a failure becomes
 * onError with a code, a message and the three code constants. A Handler posts an optional timeout
 * that fails with code 3. An optional OnFinishedCallback runs after each location or after the
 * timeout, so the owner can end a one-shot request. stop cancels pending timeouts and nulls the JS
 * callback; after that, fail and invokeCallback do nothing.
 */
package com.lanritec.mobile.geolocation;

import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.LocationListener;
import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.plugin.JavaScriptCallback;

import java.util.HashMap;
import java.util.Map;

public class GeolocationWatcher implements LocationListener {
	protected Handler handler;
	protected JavaScriptCallback jsCallback;
	private OnFinishedCallback onFinishedCallback;

	public interface OnFinishedCallback {
		void onFinished(GeolocationWatcher watcher);
	}

	public GeolocationWatcher(JavaScriptCallback jsCallback) {
		this.jsCallback = jsCallback;
		// Handler() binds to the calling thread's Looper, so the watcher must be created on a
		// thread that has one.
		handler = new Handler();
	}

	public void fail(int errorCode, String errorMessage) {
		if (jsCallback != null) {
			ALog.d("GeolocationWatcher", "Failed to retrieve location: " + errorMessage);

			Map<String, Object> response = new HashMap<>();
			response.put("code", errorCode);
			response.put("message", errorMessage);
			response.put("PERMISSION_DENIED", 1);
			response.put("POSITION_UNAVAILABLE", 2);
			response.put("TIMEOUT", 3);

			jsCallback.call("onError", response);
		}
	}

	public void invokeCallback(Location location) {
		if (jsCallback != null) {
			ALog.d("GeolocationWatcher", "Successfully retrieved location");

			Map<String, Object> response = new HashMap<>();
			response.put("timestamp", location.getTime());

			Map<String, Object> coordinates = new HashMap<>();
			coordinates.put("latitude", location.getLatitude());
			coordinates.put("longitude", location.getLongitude());
			coordinates.put("altitude", location.hasAltitude() ? location.getAltitude() : null);
			coordinates.put("accuracy", location.hasAccuracy() ? location.getAccuracy() : null);
			// Fields the Location lacks are sent as null, and altitudeAccuracy is always null.
			coordinates.put("altitudeAccuracy", null);
			coordinates.put("heading", location.hasBearing() ? location.getBearing() : null);
			coordinates.put("speed", location.hasSpeed() ? location.getSpeed() : null);
			response.put("coords", coordinates);

			jsCallback.call("onSuccess", response);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		invokeCallback(location);

		if (onFinishedCallback != null) {
			onFinishedCallback.onFinished(this);
		}
	}

	public void setOnFinishedCallback(OnFinishedCallback onFinishedCallback) {
		this.onFinishedCallback = onFinishedCallback;
	}

	public void stop() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		jsCallback = null;
		handler = null;
	}

	public void watchTimeout(long timeout) {
		// Don't start the expiry watcher for invalid or infinite periods
		if (timeout > 0 && timeout != Long.MAX_VALUE) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ALog.d("GeolocationWatcher", "Location request timed out");

					fail(3, "The request timed out");

					if (onFinishedCallback != null) {
						onFinishedCallback.onFinished(GeolocationWatcher.this);
					}
				}
			}, timeout);
		}
	}
}
