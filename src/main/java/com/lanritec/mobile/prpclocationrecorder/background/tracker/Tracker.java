/*
 * Models one recording session: it turns its Configuration into a LocationRequest and drives
 * LocationProvider through start, stop, pause, resume, configure and invalidate. Start and stop
 * add and remove updates on a single callback. Pause and resume only flip the status, and the
 * callback drops location results unless the status is RECORDING. Location events go to the
 * LocationChangeListener, while configuration changes and explicit status notices go to the
 * StateChangeListener; both listeners are optional and are set after construction.
 */
package com.lanritec.mobile.prpclocationrecorder.background.tracker;

import android.location.Location;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationCallback;
import com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider;
import com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider.ResultListener;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.Configuration;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerDescription;

public class Tracker {

  public enum Status {
    STOPPED(0), RECORDING(1), PAUSED(2), INVALIDATED(3);

    private final int code;
    Status(int code) {
      this.code = code;
    }

    /**
     * Searches the declared values in order. For example, fromCode(2) returns PAUSED, while a code
     * with no match such as 7 throws IllegalArgumentException.
     */
    public static Status fromCode(int code) {
      for (Status status: values()) {
        if (status.code == code) {
          return status;
        }
      }
      throw new IllegalArgumentException("Invalid code");
    }

    public int getCode() {
      return code;
    }
  }

  private Configuration currentConfiguration;

  private LocationChangeListener locationChangeListener;
  private final LocationProvider locationProvider;
  private final TrackerLocationCallback locationCallback;

  private Status status;

  private StateChangeListener stateChangeListener;
  private final String trackerId;

  public Tracker(LocationProvider locationProvider,
      TrackerDescription trackerDescription) {
    this(locationProvider, trackerDescription.getTrackerId(), trackerDescription.getStatus(), trackerDescription.getConfiguration());
  }

  public Tracker(LocationProvider locationProvider, String trackerId,
      Status status, Configuration currentConfiguration) {
    this.trackerId = trackerId;
    this.status = status;
    this.currentConfiguration = currentConfiguration;
    this.locationProvider = locationProvider;
    // One callback instance per tracker, so the removal in stop and invalidate matches the updates
    // added in start and configure.
    this.locationCallback = new TrackerLocationCallback();
  }

  private class TrackerLocationCallback extends LocationCallback {

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
      if (locationChangeListener != null) {
        locationChangeListener.onLocationAvailability(locationAvailability);
      }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
      // This is where pausing takes effect: updates keep arriving while PAUSED, but results are
      // dropped unless the status is RECORDING. Availability events are forwarded in every status.
      if (status == Status.RECORDING && locationChangeListener != null) {
        // Only the most recent location of the batch is forwarded.
        Location location = locationResult.getLastLocation();
        locationChangeListener.onLocationChange(location);
      }
    }
  }

  /**
   * Builds a LocationRequest from the configuration. The fastest interval is set to the same
   * value as the update interval.
   */
  private LocationRequest createLocationRequest(Configuration configuration) {
    LocationRequest locationRequest = LocationRequest.create();
    // For a configured interval of 30 seconds, both the interval and the fastest interval become
    // 30000 ms; the long literal keeps the product in long arithmetic.
    locationRequest.setInterval(configuration.getLocationUpdateIntervalSeconds() * 1000L);
    locationRequest.setFastestInterval(configuration.getLocationUpdateIntervalSeconds() * 1000L);
    locationRequest.setSmallestDisplacement(configuration.getDistanceFilterMeters());
    // 100 = high accuracy, 102 = balanced power accuracy
    locationRequest.setPriority(
        configuration.isEnableHighAccuracy() ? 100 : 102);
    return locationRequest;
  }

  private void onSuccess(ResultListener resultListener) {
    if (resultListener != null) {
      resultListener.onSuccess();
    }
  }

  public void configure(Configuration configuration) {
    Configuration oldConfiguration = currentConfiguration;
    currentConfiguration = configuration;
    // Re-sends a request built from the new configuration only while updates are active; in
    // STOPPED or INVALIDATED the configuration is just stored for the next start. No
    // ResultListener is attached to this request.
    if (this.status == Status.RECORDING || this.status == Status.PAUSED) {
      // Status.PAUSED is recording
      locationProvider
          .requestLocationUpdates(createLocationRequest(currentConfiguration), locationCallback);
    }
    if (stateChangeListener != null) {
      stateChangeListener.onConfigurationChange(currentConfiguration, oldConfiguration);
    }
  }

  public Configuration getCurrentConfiguration() {
    return currentConfiguration;
  }

  public Status getStatus() {
    return status;
  }

  public String getTrackerId() {
    return trackerId;
  }

  /**
   * Success is reported at once, without waiting for the removal task, which is sent without a
   * listener.
   */
  public void invalidate(ResultListener resultListener) {
    status = Status.INVALIDATED;
    locationProvider.removeLocationUpdates(locationCallback);
    onSuccess(resultListener);
  }

  /**
   * Does not change the status; it only reports the current one, so callers invoke it after a
   * change, as the automatic stop in TrackerCountdown does.
   */
  public void onStatusChange() {
    if (stateChangeListener != null) {
      stateChangeListener.onStatusChange(status);
    }
  }

  /**
   * Leaves the location request in place; the callback filters results out until resume.
   */
  public void pause(ResultListener resultListener) {
    status = Status.PAUSED;
    onSuccess(resultListener);
  }

  public void resume(ResultListener resultListener) {
    status = Status.RECORDING;
    onSuccess(resultListener);
  }

  void setLocationChangeListener(LocationChangeListener locationChangeListener) {
    this.locationChangeListener = locationChangeListener;
  }

  void setStateChangeListener(StateChangeListener stateChangeListener) {
    this.stateChangeListener = stateChangeListener;
  }

  /**
   * The status becomes RECORDING before the provider answers, and a failure reported to the
   * ResultListener does not change it back.
   */
  public void start(ResultListener resultListener) {
    status = Status.RECORDING;
    locationProvider
        .requestLocationUpdates(resultListener, createLocationRequest(currentConfiguration),
            locationCallback);
  }

  public void stop(ResultListener resultListener) {
    status = Status.STOPPED;
    locationProvider.removeLocationUpdates(resultListener, locationCallback);
  }

  public interface LocationChangeListener {
    void onLocationChange(Location location);
    void onLocationAvailability(LocationAvailability locationAvailability);
  }

  public interface StateChangeListener {
    void onConfigurationChange(Configuration newConfiguration, Configuration oldConfiguration);
    void onStatusChange(Status newStatus);
  }

  @Override
  public String toString() {
    return "Tracker{" +
        "trackerId='" + trackerId + '\'' +
        ", status=" + status +
        ", currentConfiguration=" + currentConfiguration +
        '}';
  }
}
