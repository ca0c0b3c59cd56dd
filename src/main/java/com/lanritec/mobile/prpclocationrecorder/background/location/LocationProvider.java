/*
 * Wraps the fused location client so callers can add or remove location updates without tracking
 * the Play services connection themselves. The constructor starts connecting at once. Until
 * onConnected fires, each request or removal is put in a queue and connect() is retried;
 * onConnected then replays the queue in insertion order and clears it. The
 * connectedToGooglePlayServices flag is changed only by the three connection callbacks, and every
 * call reads it to choose between going straight to the client and queueing. Results reach callers
 * through ResultListener, either from the permission check or from the completed Play services
 * task.
 */
package com.lanritec.mobile.prpclocationrecorder.background.location;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpclocationrecorder.common.TrackerError;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

/**
 * Wrapper around fused location provider client. Requests made while Google Play services is not
 * connected are queued and replayed once the connection is established.
 */
public class LocationProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  private static final String TAG_LOG = "LocationProvider";

  private final PermissionCheck permissionCheck;
  private final GoogleApiClient googleApiClient;
  private final FusedLocationProviderClient fusedLocationProviderClient;
  /**
   * Read on every add or remove call to pick the direct path or the queue; it is true only between
   * onConnected and the next failure or suspension.
   */
  private boolean connectedToGooglePlayServices = false;
  private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener;
  /**
   * A concurrent queue, since caller threads fill it and onConnected drains it. An entry whose
   * locationRequest is null stands for a removal.
   */
  private ConcurrentLinkedQueue<RequestHolder> requestQueue = new ConcurrentLinkedQueue<>();

   /**
   * Interface for passing result outside LocationProvider.
   */
  public interface ResultListener {
    void onSuccess();
    void onFailure(TrackerError error);
  }

  /**
   * Implementation of {@link c} that delegates results to {@link
   * ResultListener} passed to the constructor
   */
  private static class ResultCallbackWrapper implements OnCompleteListener<Void> {

    private final ResultListener resultListener;

    private ResultCallbackWrapper(ResultListener resultListener) {
      this.resultListener = resultListener;
    }


    @Override
    public void onComplete(Task<Void> task) {
        // A failed task logs its exception and is reported as GOOGLE_PLAY_SERVICES_ERROR; the
        // exception itself is not passed to the listener.
        if (task.isSuccessful()) {
            resultListener.onSuccess();
        } else {
            ALog.e(TAG_LOG, "GOOGLE_PLAY_SERVICES_ERROR", task.getException());
            resultListener.onFailure(TrackerError.GOOGLE_PLAY_SERVICES_ERROR);
        }
    }
  }

  /**
   * Holder used to cache locationRequest / locationCallback until connection with Google Play
   * services is established.
   */
  private static class RequestHolder{

    private final ResultListener resultListener;
    private final LocationRequest locationRequest;
    private final LocationCallback locationCallback;

    private RequestHolder(ResultListener resultListener, LocationRequest locationRequest,
        LocationCallback locationCallback) {
      this.resultListener = resultListener;
      this.locationRequest = locationRequest;
      this.locationCallback = locationCallback;
    }

    /**
     * Used for queued removals; the null locationRequest is how onConnected tells a removal from a
     * request.
     */
    private RequestHolder(ResultListener resultListener, LocationCallback locationCallback) {
      this(resultListener, null, locationCallback);
    }
  }

  @Inject
  public LocationProvider(
      GoogleApiClient googleApiClient,
      FusedLocationProviderClient fusedLocationProviderClient, PermissionCheck permissionCheck) {

    this.fusedLocationProviderClient = fusedLocationProviderClient;
    this.permissionCheck = permissionCheck;
    this.googleApiClient = googleApiClient;
    // Callbacks are registered before connect() so that the connection result reaches onConnected
    // or onConnectionFailed.
    this.googleApiClient.registerConnectionCallbacks(this);
    this.googleApiClient.registerConnectionFailedListener(this);
    this.googleApiClient.connect();

  }

    /**
     * Only reports a permission failure and never aborts: callers decide whether to go on to send or
     * queue the request after onFailure fires.
     */
    private void checkPermissions(ResultListener callback) {
        if (!permissionCheck.locationPermissionGranted()) {
            ALog.d(TAG_LOG, "Permissions for geolocation denied.");
            if (callback != null) {
                callback.onFailure(TrackerError.PERMISSION_ERROR);
            }
        }
    }

  @Override
  public void onConnected(Bundle bundle) {
    // The flag is set before the replay so that each replayed call takes the direct path instead
    // of being queued again.
    connectedToGooglePlayServices = true;

    for (RequestHolder holder : requestQueue) {
      if (holder.locationRequest != null) {
        requestLocationUpdates(holder.resultListener, holder.locationRequest, holder.locationCallback);
      } else {
        removeLocationUpdates(holder.resultListener, holder.locationCallback);
      }
    }
    requestQueue.clear();
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    ALog.d(TAG_LOG, "Google api client - connection failed");
    // Queued entries are kept, so they are replayed if a later connect() succeeds; the optional
    // external listener only hears about the failure.
    connectedToGooglePlayServices = false;
    if (onConnectionFailedListener != null) {
      onConnectionFailedListener.onConnectionFailed(connectionResult);
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
    ALog.d(TAG_LOG, "Google api client - connection suspended");
    connectedToGooglePlayServices = false;
  }

  public void removeLocationUpdates(LocationCallback locationCallback) {
    removeLocationUpdates(null, locationCallback);
  }

    /**
     * When permission is missing, the listener gets PERMISSION_ERROR but the removal still goes
     * ahead, so the same listener can afterwards receive the task's own result as well. Without a
     * listener the removal is fire-and-forget.
     */
    public void removeLocationUpdates(ResultListener resultListener,
        LocationCallback locationCallback) {
        checkPermissions(resultListener);
        if (connectedToGooglePlayServices) {
            Task<Void> removeTask = fusedLocationProviderClient
                    .removeLocationUpdates(locationCallback);
            if (resultListener != null) {
                removeTask.addOnCompleteListener(new ResultCallbackWrapper(resultListener));
            }
        } else {
            // Queued while disconnected. Calling connect() again lets a suspended or failed client
            // retry, and the removal runs on the next onConnected.
            requestQueue.add(new RequestHolder(resultListener, locationCallback));
            googleApiClient.connect();
        }
    }

  public void requestLocationUpdates(
      LocationRequest locationRequest, LocationCallback locationCallback) {
    requestLocationUpdates(null, locationRequest, locationCallback);
  }

  @SuppressLint("MissingPermission")
    public void requestLocationUpdates(ResultListener resultListener,
        LocationRequest locationRequest, LocationCallback locationCallback) {
        // Unlike removal, a missing permission stops the request here, after the listener has been
        // told PERMISSION_ERROR. Nothing is queued, so the request is not retried once the
        // connection comes up.
        checkPermissions(resultListener);
        if (!permissionCheck.locationPermissionGranted()) {
            return;
        }
        if (connectedToGooglePlayServices) {
            Task<Void> addTask = fusedLocationProviderClient
                    .requestLocationUpdates(locationRequest, locationCallback, null);
            if (resultListener != null) {
                addTask.addOnCompleteListener(new ResultCallbackWrapper(resultListener));
            }
        } else {
            requestQueue.add(new RequestHolder(resultListener, locationRequest, locationCallback));
            googleApiClient.connect();
        }

    }

  /**
   * Only one external listener is kept: a later call replaces it, and null turns forwarding off.
   */
  public void setOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
    this.onConnectionFailedListener = onConnectionFailedListener;
  }
}
