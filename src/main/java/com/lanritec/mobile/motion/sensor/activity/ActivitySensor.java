package com.lanritec.mobile.motion.sensor.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.motion.MotionUtils;
import com.lanritec.mobile.motion.sensor.DataHandler;
import com.lanritec.mobile.motion.sensor.MotionSensor;

import javax.inject.Inject;

/**
 * Encapsulates the Google Play Services API.
 *
 * Once connected, it registers a {@link PendingIntent} with the Activity Recognition API which
 * starts the {@link ActivityIntentService} for activity updates.
 */
public class ActivitySensor implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, MotionSensor {
  private static final String TAG = ActivitySensor.class.getName();
  private final int interval;
  @Inject Context context;
  @Inject ActivityBroadcastReceiver broadcastReceiver;
  @Inject GoogleApiClient googleApiClient;

  /**
   * Constructor. Injects the dependencies of this class via the container injector.
   *
   * @param frequency Frequency holds the desired interval at which the activity data should be
   *                  received.
   */
  public ActivitySensor(int frequency) {
    // Injection must come before the listener registrations below, since googleApiClient is null
    // until then.
    ContainerInjector.getInstance().inject(this);
    this.interval = frequency;

    // Sets up the Google Play Services API.
    googleApiClient.registerConnectionCallbacks(this);
    // This registers both the connection and failure callbacks, so onConnected is what starts the
    // updates.
    googleApiClient.registerConnectionFailedListener(this);
  }

  /**
   * Creates the intent which will be registered with the Activity Recognition API as an intent
   * the Intent Service will be started with.
   *
   * @return The pending intent of a new intent service
   */
  private PendingIntent getActivityPendingIntent() {
    Intent intent = new Intent(context, ActivityIntentService.class);
    // With request code 0 and FLAG_UPDATE_CURRENT the same PendingIntent is returned each time,
    // which lets unregisterForEvents remove the one that was registered.
    return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Getter of the data handler inside this sensor.
   *
   * @return DataHandler of this sensor
   */
  public DataHandler getDataHandler() {
    return broadcastReceiver.getDataHandler();
  }

  public boolean isAvailable() {
    // Available only when both callbacks are still registered with the client.
    return googleApiClient.isConnectionCallbacksRegistered(this)
        && googleApiClient.isConnectionFailedListenerRegistered(this);
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    ALog.i(MotionUtils.TAG, "Connected to GoogleApiClient");
    // Activity updates are requested only after the connection succeeds, using the interval given
    // to the constructor.
    ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(this.googleApiClient, interval, this.getActivityPendingIntent());
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    ALog.i(MotionUtils.TAG, "Connection failed, error code =  " + result.getErrorCode() + ", message: "
        + result.getErrorMessage());
  }

  @Override
  public void onConnectionSuspended(int cause) {
    String theCause = "Unknown cause";
    // Only causes 1 and 2 get a label; any other value is logged as unknown.
    if (cause == 1) {
      theCause = "Service disconnected";
    } else if (cause == 2) {
      theCause = "Network lost";
    }
    ALog.i(MotionUtils.TAG, "GoogleApiClient - Connection suspended - " + theCause);
    // Reconnects immediately after a suspension.
    googleApiClient.connect();
  }

  /**
   * Registers this motion with google play services via the native Android API.
   */
  @Override
  public void registerForEvents() {
    // The connection is asynchronous; updates start later, in onConnected.
    this.googleApiClient.connect();
    LocalBroadcastManager.getInstance(this.context).registerReceiver(broadcastReceiver,
        new IntentFilter(MotionUtils.BROADCAST_ACTION));
  }

  /**
   * Removes the registration of this motion with google play services via the native Android API.
   */
  @Override
  public void unregisterForEvents() {
    // Updates can be removed only while connected; a client still connecting, or one that failed,
    // has none.
    if (!this.googleApiClient.isConnected()) {
      ALog.i(TAG, "Unable to unregister events. GoogleApiClient should be"
          + " connected.");
    } else {
      // Updates must be removed while still connected, before the client is disconnected below.
      ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(this.googleApiClient, this.getActivityPendingIntent());
    }
    // Disconnecting also cancels a connection still in progress, so its onConnected never comes.
    this.googleApiClient.disconnect();
    LocalBroadcastManager.getInstance(this.context).unregisterReceiver(broadcastReceiver);
  }
}
