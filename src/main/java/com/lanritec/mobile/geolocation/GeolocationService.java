package com.lanritec.mobile.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance, so all plugins share one API client and its retry counter.
 */
@Singleton
@SuppressLint("MissingPermission")
public class GeolocationService {
	private Boolean apiAvailable;
	private final Context context;
	private int numberOfTrials = 0;

	private GoogleApiClient mGoogleApiClient;

	@Inject
	public GeolocationService(Context context) {
		this.context = context;

		// Setup runs off the calling thread, yet any public method also calls initializeGoogleApi,
		// so a call that comes first builds the client itself.
		new ParallelAsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				initializeGoogleApi();

				return null;
			}
		}.executeParallel();
	}

	private synchronized void connectGoogleApi() {
		mGoogleApiClient.connect();
	}

	private synchronized void initializeGoogleApi() {
		// When the API is unavailable the client stays null and later location calls receive a
		// null client.
		if (isApiAvailable() && mGoogleApiClient == null) {
			ConnectionListener connectionListener = new ConnectionListener();

			mGoogleApiClient = new GoogleApiClient.Builder(context)
					.addConnectionCallbacks(connectionListener)
					.addOnConnectionFailedListener(connectionListener)
					.addApi(LocationServices.API)
					.build();

			// Starts connecting; the connection result arrives on ConnectionListener.
			mGoogleApiClient.connect();
		}
	}

	public synchronized void clearWatch(GeolocationWatcher watcher) {
		initializeGoogleApi();

		// Removes the watcher from location updates before dropping its JS callback and pending
		// timeout.
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, watcher);
		watcher.stop();
	}

	/**
	 * Gets the current position. If a cached position is available then it
	 * returns that instead.
	 *
	 * @param enableHighAccuracy Request a high accuracy location
	 * @param timeout            Maximum amount of time in miliseconds before returning an error
	 * @param maximumAge         Maximum acceptable age of a cached position
	 * @param watcher            {@link com.lanritec.mobile.geolocation.GeolocationWatcher} instance
	 */
	public synchronized void getCurrentPosition(
			boolean enableHighAccuracy,
			long timeout,
			long maximumAge,
			final GeolocationWatcher watcher
	) {
		initializeGoogleApi();

		if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
			// The client is still connecting; the request runs once the connection is established.
			mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
				@Override
				public void onConnected(Bundle bundle) {
					mGoogleApiClient.unregisterConnectionCallbacks(this);
					getCurrentPosition(enableHighAccuracy, timeout, maximumAge, watcher);
				}

				@Override
				public void onConnectionSuspended(int i) {
				}
			});
			return;
		}

		Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

		// A cached fix is used only if it is younger than maximumAge in ms; with the default of 0
		// it is never used.
		boolean locationIsCurrent = lastLocation != null &&
				System.currentTimeMillis() - lastLocation.getTime() < maximumAge;

		// In high accuracy mode a cached fix must also be within 30 m.
		if (locationIsCurrent && (!enableHighAccuracy || lastLocation.getAccuracy() < 30f)) {
			ALog.d("GeolocationService", "Returning cached location");
			watcher.invokeCallback(lastLocation);
		} else {
			// A timeout of 0 with no usable cached fix fails at once with code 3 instead of
			// waiting.
			if (timeout == 0) {
				ALog.d("GeolocationService", "Requested immediate location update when no cached location available - timeout");
				watcher.fail(3, "The request timed out");
			} else {
				LocationRequest mLocationRequest = new LocationRequest();

				if (enableHighAccuracy) {
					mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
				} else {
					mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
				}

				// A one-shot request ends itself after the first fix or the timeout, whichever
				// comes first.
				watcher.setOnFinishedCallback(new GeolocationWatcher.OnFinishedCallback() {
					@Override
					public void onFinished(GeolocationWatcher watcher) {
						clearWatch(watcher);
					}
				});

				watcher.watchTimeout(timeout);

				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, watcher);
			}
		}
	}

	/**
	 * Checks if Google Play Services API is available on the handset.
	 *
	 * @return true if available or false otherwise
	 */
	public synchronized boolean isApiAvailable() {
		if (apiAvailable == null) {
			// The result is checked once and cached for the life of this singleton; 0 means
			// available.
			apiAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0;
		}

		return apiAvailable;
	}

	/**
	 * Similar to {@link com.lanritec.mobile.geolocation.GeolocationService#getCurrentPosition}
	 * except instead of a single location it will return multiple
	 * locations as they become available.
	 *
	 * @param watcher           {@link com.lanritec.mobile.geolocation.GeolocationWatcher} instance
	 * @param enableHighAccuracy Request a high accuracy location
	 * @param timeout           Maximum amount of time in miliseconds before returning an error
	 */
	public synchronized void watchPosition(GeolocationWatcher watcher, boolean enableHighAccuracy, long timeout) {
		initializeGoogleApi();

		LocationRequest mLocationRequest = new LocationRequest();
		// High accuracy asks for updates about every 1000 ms with a 1 m minimum move; otherwise
		// about every 10000 ms with 40 m.
		if (enableHighAccuracy) {
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setInterval(1000L);
			mLocationRequest.setSmallestDisplacement(1.0F);
		} else {
			mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			mLocationRequest.setInterval(10000L);
			mLocationRequest.setSmallestDisplacement(40.0F);
		}

		// No finished callback is set here, so a watch keeps running after its timeout error until
		// it is cleared.
		watcher.watchTimeout(timeout);

		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, watcher);
	}

	private class ConnectionListener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
		@Override
		public void onConnected(Bundle bundle) {
			ALog.d("GeolocationService", "Successfully connected to Google Play Services");
		}

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			ALog.e("GeolocationService", "Failed to connect to Google Play Services");

			// Reconnects after at most five failures; the count is never reset, even after a later
			// success.
			if (numberOfTrials++ < 5) {
				connectGoogleApi();
			}
		}

		@Override
		public void onConnectionSuspended(int i) {
			// A suspended connection is always reconnected, with no limit.
			connectGoogleApi();
		}
	}
}
