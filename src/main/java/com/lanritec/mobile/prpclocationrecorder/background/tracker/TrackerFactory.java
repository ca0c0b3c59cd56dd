/*
 * Builds Tracker objects wired to the app's services. Each tracker gets the injected
 * LocationProvider plus its own pair of change listeners, which hold the messenger, countdown,
 * store and location storage that the factory received by injection.
 */
package com.lanritec.mobile.prpclocationrecorder.background.tracker;

import com.lanritec.mobile.prpclocationrecorder.background.TrackerMessenger;
import com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider;
import com.lanritec.mobile.prpclocationrecorder.background.tracker.listener.LocationChangeListener;
import com.lanritec.mobile.prpclocationrecorder.background.tracker.listener.StateChangeListener;
import com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerDescription;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TrackerFactory {

  private final LocationProvider locationProvider;
  private final TrackerMessenger trackerMessenger;
  private final TrackerCountdown countdown;
  private final TrackerStore trackerStore;
  private final DbLocationsStorage dbLocationsStorage;

  @Inject
  public TrackerFactory(LocationProvider locationProvider,
                        TrackerMessenger trackerMessenger,
                        TrackerCountdown countdown,
                        TrackerStore trackerStore,
                        DbLocationsStorage dbLocationsStorage) {
    this.locationProvider = locationProvider;
    this.trackerMessenger = trackerMessenger;
    this.countdown = countdown;
    this.trackerStore = trackerStore;
    this.dbLocationsStorage = dbLocationsStorage;
  }

  /**
   * Listeners are set right after construction and before the tracker is returned, so callers
   * never get a tracker without them; each listener also holds a reference back to the tracker.
   */
  public Tracker createTracker(TrackerDescription trackerDescription) {
    Tracker tracker = new Tracker(locationProvider, trackerDescription);
    tracker.setLocationChangeListener(new LocationChangeListener(trackerMessenger, tracker, dbLocationsStorage));
    // Both listeners receive the messenger, the tracker and dbLocationsStorage; only the state
    // listener also gets the countdown and the store.
    tracker.setStateChangeListener(new StateChangeListener(countdown, trackerStore, trackerMessenger, tracker, dbLocationsStorage));
    return tracker;
  }
}
