/*
 * Keeps the live Tracker objects in memory, keyed by tracker id, and applies client commands to
 * them. Each command method looks the tracker up and checks Command.isAvailable against its
 * current status. It then either answers at once through TrackerMessenger with ILLEGAL_OPERATION,
 * or hands the tracker a CommandConfirmationWithStatusUpdateListener that replies when the tracker
 * reports back. start and reviveTrackers build trackers from TrackerStore descriptions through
 * TrackerFactory, and invalidate deletes from the store. A listener registered on the
 * LocationProvider reacts to connection failures and reports them for every tracker.
 */
package com.lanritec.mobile.prpclocationrecorder.background;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider;
import com.lanritec.mobile.prpclocationrecorder.background.tracker.Tracker;
import com.lanritec.mobile.prpclocationrecorder.background.tracker.TrackerFactory;
import com.lanritec.mobile.prpclocationrecorder.common.TrackerError;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.Command;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerDescription;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TrackerManager {
    private final static String TAG = "TrackerManager";

    /**
     * ConcurrentHashMap lets the connection-failure callback iterate over the values while
     * commands add or remove entries, without a ConcurrentModificationException.
     */
    private final Map<String, Tracker> trackers = new ConcurrentHashMap<>();
    private final TrackerFactory trackerFactory;
    private final TrackerMessenger trackerMessenger;
    private final TrackerStore trackerStore;

    @Inject
    public TrackerManager(final TrackerFactory trackerFactory, LocationProvider locationProvider,
                          TrackerStore trackerStore, final TrackerMessenger trackerMessenger) {
        this.trackerFactory = trackerFactory;
        this.trackerStore = trackerStore;
        this.trackerMessenger = trackerMessenger;
        // The location provider is not kept; it is used only to register this listener, which
        // closes over the shared trackers map and the messenger.
        locationProvider.setOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                for (Tracker tracker : trackers.values()) {
                    // Logged once per tracker inside the loop, so with no trackers in memory
                    // nothing is logged or sent.
                    ALog.e(TAG, "GOOGLE_PLAY_SERVICES_ERROR: " + result);
                    if (Command.STOP.isAvailable(tracker.getStatus())) {
                        // Stopping with a null listener attaches no confirmation callback, so the
                        // status refresh is called directly instead.
                        tracker.stop(null);
                        tracker.onStatusChange();
                    }
                    // Every tracker gets a status update with the error, including ones that could
                    // not be stopped and kept their status.
                    trackerMessenger.sendStatusUpdate(tracker.getStatus(), tracker.getTrackerId(), TrackerError.GOOGLE_PLAY_SERVICES_ERROR);
                }
            }
        });
    }

    /**
     * Reapplies the stored configuration to a tracker already in memory; for one only in the store
     * the client is told that its configuration changed. Either way a success confirmation follows.
     */
    public void configure(String trackerId, int callbackId) {
        if (trackers.containsKey(trackerId)) {
            // The configuration is read back from the store rather than passed in, so the store
            // must already hold the new values when this is called.
            trackers.get(trackerId).configure(trackerStore.getTrackerDescription(trackerId).getConfiguration());
        } else {
            trackerMessenger.sendConfigurationChanged(trackerId);
        }
        trackerMessenger.sendCommandConfirmation(callbackId, trackerId);
    }

    public void invalidate(String trackerId, int callbackId) {
        final Tracker tracker = trackers.get(trackerId);
        // A tracker only in the store is deleted and confirmed as INVALIDATED at once; an id known
        // to neither the map nor the store is refused with ILLEGAL_OPERATION.
        if (tracker == null) {
            if (trackerStore.getTrackerDescription(trackerId) != null) {
                trackerStore.deleteTracker(trackerId);
                trackerMessenger.sendCommandConfirmationWithStatusUpdate(trackerId, Tracker.Status.INVALIDATED, callbackId);
            } else {
                trackerMessenger.sendCommandConfirmationFailure(callbackId, trackerId, TrackerError.ILLEGAL_OPERATION);
            }
        } else {
            // The entry is dropped from the map and the store before the tracker finishes
            // invalidating, so later commands for this id already find it gone; the confirmation
            // arrives later through the listener.
            trackers.remove(trackerId);
            trackerStore.deleteTracker(trackerId);
            tracker.invalidate(new CommandConfirmationWithStatusUpdateListener(trackerMessenger, tracker, callbackId));
        }
    }

    public void pause(String trackerId, int callbackId) {
        final Tracker tracker = trackers.get(trackerId);
        // Only trackers in memory can be paused; an unknown id and a status that forbids PAUSE
        // both give the same ILLEGAL_OPERATION failure.
        if (tracker != null && Command.PAUSE.isAvailable(tracker.getStatus())) {
            tracker.pause(new CommandConfirmationWithStatusUpdateListener(trackerMessenger, tracker, callbackId));
        } else {
            trackerMessenger.sendCommandConfirmationFailure(callbackId, trackerId, TrackerError.ILLEGAL_OPERATION);
        }
    }

    public void resume(String trackerId, int callbackId) {
        final Tracker tracker = trackers.get(trackerId);
        if (tracker != null && Command.RESUME.isAvailable(tracker.getStatus())) {
            tracker.resume(new CommandConfirmationWithStatusUpdateListener(trackerMessenger, tracker, callbackId));
        } else {
            trackerMessenger.sendCommandConfirmationFailure(callbackId, trackerId, TrackerError.ILLEGAL_OPERATION);
        }
    }

    /**
     * Rebuilds in-memory trackers from every stored description, skipping ids already present so
     * live trackers are not replaced; a recording one asks for location updates again.
     */
    void reviveTrackers() {
        ALog.d(TAG, "Restoring trackers");
        for (TrackerDescription trackerDescription : trackerStore.getAllTrackers()) {
            if (!trackers.containsKey(trackerDescription.getTrackerId())) {
                Tracker tracker = trackerFactory.createTracker(trackerDescription);
                trackers.put(trackerDescription.getTrackerId(), tracker);
                if (tracker.getStatus() == Tracker.Status.RECORDING) {
                    // Started with a null listener, so no command confirmation is tied to
                    // restoring a recording tracker.
                    tracker.start(null);
                }
            }
        }
    }

    public void start(String trackerId, int callbackId) {
        Tracker tracker;
        if (trackers.containsKey(trackerId)) {
            tracker = trackers.get(trackerId);
        } else {
            TrackerDescription trackerDescription = trackerStore.getTrackerDescription(trackerId);
            tracker = trackerFactory.createTracker(trackerDescription);
            trackers.put(trackerId, tracker);
        }
        if (!Command.START.isAvailable(tracker.getStatus())) {
            trackerMessenger.sendCommandConfirmationFailure(callbackId, trackerId, TrackerError.ILLEGAL_OPERATION);
        } else {
            tracker.start(new CommandConfirmationWithStatusUpdateListener(trackerMessenger, tracker, callbackId));
        }
    }

    public void stop(String trackerId, int callbackId) {
        final Tracker tracker = trackers.get(trackerId);
        if (tracker != null && Command.STOP.isAvailable(tracker.getStatus())) {
            tracker.stop(new CommandConfirmationWithStatusUpdateListener(trackerMessenger, tracker, callbackId));
        } else {
            trackerMessenger.sendCommandConfirmationFailure(callbackId, trackerId, TrackerError.ILLEGAL_OPERATION);
        }
    }

    /**
     * Turns a tracker's asynchronous command result into one client reply, carrying the command's
     * callback id and the tracker's status at that moment.
     */
    public static class CommandConfirmationWithStatusUpdateListener implements LocationProvider.ResultListener {
        private final TrackerMessenger trackerMessenger;
        public final Tracker tracker;
        private final int callbackId;

        public CommandConfirmationWithStatusUpdateListener(TrackerMessenger trackerMessenger, Tracker tracker, int callbackId) {
            this.trackerMessenger = trackerMessenger;
            this.tracker = tracker;
            this.callbackId = callbackId;
        }

        @Override
        public void onFailure(TrackerError error) {
            // On failure the tracker is first stopped if its status allows, using a null listener
            // so this stop has no callback of its own; then the status is refreshed and the
            // failure reported.
            if (Command.STOP.isAvailable(tracker.getStatus())) {
                tracker.stop(null);
            }
            tracker.onStatusChange();
            trackerMessenger.sendCommandConfirmationFailureWithStatusUpdate(tracker.getTrackerId(), tracker.getStatus(), callbackId, error);
        }

        @Override
        public void onSuccess() {
            // The status is refreshed before it is read, so the confirmation carries the value
            // seen after onStatusChange runs.
            tracker.onStatusChange();
            trackerMessenger.sendCommandConfirmationWithStatusUpdate(tracker.getTrackerId(), tracker.getStatus(), callbackId);
        }
    }
}
