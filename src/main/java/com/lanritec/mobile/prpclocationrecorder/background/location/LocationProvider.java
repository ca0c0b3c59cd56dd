package com.lanritec.mobile.prpclocationrecorder.background.location;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.google.android.gms.common.api.f;
import com.google.android.gms.common.b_2;
import com.google.android.gms.f.c;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.e;
import com.google.android.gms.location.g;
import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpclocationrecorder.common.TrackerError;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

/**
 * Wrapper around fused location provider client. Requests made while Google Play services is not
 * connected are queued and replayed once the connection is established.
 */
public class LocationProvider implements f.b_2, f.c {
  private static final String TAG_LOG = "LocationProvider";

  private final PermissionCheck permissionCheck;
  private final f googleApiClient;
  private final e fusedLocationProviderClient;
  private boolean connectedToGooglePlayServices = false;
  private f.c onConnectionFailedListener;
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
  private static class ResultCallbackWrapper implements c<Void> {

    private final ResultListener resultListener;

    private ResultCallbackWrapper(ResultListener resultListener) {
      this.resultListener = resultListener;
    }


    @Override
    public void onComplete(com.google.android.gms.f.g<Void> task) {
        if (task.b()) {
            resultListener.onSuccess();
        } else {
            ALog.e(TAG_LOG, "GOOGLE_PLAY_SERVICES_ERROR", task.e());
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
    private final g locationCallback;

    private RequestHolder(ResultListener resultListener, LocationRequest locationRequest,
        g locationCallback) {
      this.resultListener = resultListener;
      this.locationRequest = locationRequest;
      this.locationCallback = locationCallback;
    }

    private RequestHolder(ResultListener resultListener, g locationCallback) {
      this(resultListener, null, locationCallback);
    }
  }

  @Inject
  public LocationProvider(
      f googleApiClient,
      e fusedLocationProviderClient, PermissionCheck permissionCheck) {

    this.fusedLocationProviderClient = fusedLocationProviderClient;
    this.permissionCheck = permissionCheck;
    this.googleApiClient = googleApiClient;
    // Registers this object for both connection callbacks; connectedToGooglePlayServices is set
    // only from those callbacks.
    this.googleApiClient.a((f.b_2) this);
    this.googleApiClient.a((f.c) this);
    // Connecting here means requests made right after construction are usually queued and later
    // replayed by onConnected.
    this.googleApiClient.b();

  }

    /**
     * Only reports a permission failure and never aborts: callers still go on to send or queue the
     * request after onFailure fires.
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
    connectedToGooglePlayServices = true;

    // Replays in insertion order, so an add followed by a remove for the same callback ends in the
    // removed state. A null locationRequest marks a queued removal.
    for (RequestHolder holder : requestQueue) {
      if (holder.locationRequest != null) {
        requestLocationUpdates(holder.resultListener, holder.locationRequest, holder.locationCallback);
      } else {
        removeLocationUpdates(holder.resultListener, holder.locationCallback);
      }
    }
    // Clearing after the loop relies on every replayed call now taking the connected branch;
    // anything queued by another thread during the loop is cleared too.
    requestQueue.clear();
  }

  @Override
  public void onConnectionFailed(b_2 connectionResult) {
    ALog.d(TAG_LOG, "Google api client - connection failed");
    // Later requests are queued and trigger a new connect attempt instead of going to the client.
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

  /**
   * No listener, so neither the permission failure nor the task result is reported to anyone.
   */
  public void removeLocationUpdates(g locationCallback) {
    removeLocationUpdates(null, locationCallback);
  }

    public void removeLocationUpdates(ResultListener resultListener,
        g locationCallback) {
        checkPermissions(resultListener);
        if (connectedToGooglePlayServices) {
            com.google.android.gms.f.g<Void> removeTask = fusedLocationProviderClient
                    .a(locationCallback);
            if (resultListener != null) {
                removeTask.a(new ResultCallbackWrapper(resultListener));
            }
        } else {
            // While disconnected, the result listener is held until the replay; nothing reports
            // success until the connection is made.
            requestQueue.add(new RequestHolder(resultListener, locationCallback));
            // A connect is requested on every queued call, so a failed connection is retried by
            // the next request.
            googleApiClient.b();
        }
    }

  /**
   * Fire-and-forget variant; failures are only logged.
   */
  public void requestLocationUpdates(
      LocationRequest locationRequest, g locationCallback) {
    requestLocationUpdates(null, locationRequest, locationCallback);
  }

  @SuppressLint("MissingPermission")
    public void requestLocationUpdates(ResultListener resultListener,
        LocationRequest locationRequest, g locationCallback) {
        checkPermissions(resultListener);
        if (connectedToGooglePlayServices) {
            // The null third argument leaves the choice of callback thread to the location client.
            com.google.android.gms.f.g<Void> addTask = fusedLocationProviderClient
                    .a(locationRequest, locationCallback, null);
            // Without a listener the task outcome is not observed at all.
            if (resultListener != null) {
                addTask.a(new ResultCallbackWrapper(resultListener));
            }
        } else {
            requestQueue.add(new RequestHolder(resultListener, locationRequest, locationCallback));
            googleApiClient.b();
        }

    }

  public void setOnConnectionFailedListener(f.c onConnectionFailedListener) {
    this.onConnectionFailedListener = onConnectionFailedListener;
  }
}
