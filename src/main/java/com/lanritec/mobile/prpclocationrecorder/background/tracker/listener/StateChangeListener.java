/*
 * Reacts to tracker state changes by keeping the working-period countdown, the persisted tracker
 * description and the stored locations in step. Recording stamps a start time and schedules the
 * countdown for the rest of the working period; stopping clears the stamp and cancels it;
 * invalidation deletes the tracker's locations. Configuration changes reschedule only when the
 * working period differs, and every change except invalidation is written to the TrackerStore
 * along with the start time.
 */
package com.lanritec.mobile.prpclocationrecorder.background.tracker.listener;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpclocationrecorder.background.TrackerMessenger;
import com.lanritec.mobile.prpclocationrecorder.background.tracker.Tracker;
import com.lanritec.mobile.prpclocationrecorder.background.tracker.TrackerCountdown;
import com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.Configuration;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerDescription;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;

import java.util.Date;

public class StateChangeListener implements Tracker.StateChangeListener {
    private final TrackerCountdown countdown;
    private final Tracker tracker;
    private final TrackerStore trackerStore;
    private final TrackerMessenger trackerMessenger;
    private final DbLocationsStorage dbLocationsStorage;
    /**
     * Epoch milliseconds at which recording last began, 0 once stopped; the countdown end is
     * measured from it, not from the latest configuration change.
     */
    private long startTime;

    public StateChangeListener(TrackerCountdown countdown, TrackerStore trackerStore, TrackerMessenger trackerMessenger, Tracker tracker, DbLocationsStorage dbLocationsStorage) {
        this.countdown = countdown;
        this.tracker = tracker;
        this.trackerStore = trackerStore;
        this.trackerMessenger = trackerMessenger;
        this.dbLocationsStorage = dbLocationsStorage;
    }

    // Remaining time of the working period in milliseconds; non-positive periods are returned as is.
    private long calculateDelay() {
        long delay = 0;
        // The working period is multiplied by 1000, so it is taken as seconds: 60 gives 60000 ms,
        // and if recording began 20 s ago the delay is 40000.
        long workingPeriod = tracker.getCurrentConfiguration().getWorkingPeriod() * 1000L;
        if (workingPeriod > 0) {
            long endTime = startTime + workingPeriod;
            long currentTime = (new Date()).getTime();
            if (endTime > currentTime) {
                delay = endTime - currentTime;
            }
        } else {
            delay = workingPeriod;
        }
        return delay;
    }

    /**
     * Replaces any pending countdown. With startTime 0 (stopped) a positive period yields an end
     * time far in the past, so delay is 0 and the countdown is only cancelled.
     */
    private void updateCountdown() {
        long delay = calculateDelay();
        if (countdown.isScheduled(tracker)) {
            countdown.cancel(tracker);
        }
        if (delay > 0) {
            countdown.schedule(tracker, delay);
        }
    }

    @Override
    public void onConfigurationChange(Configuration oldConfiguration, Configuration newConfiguration) {
        // Changing a period from 60 s to 120 s at 30 s into recording reschedules for 90000 ms,
        // since the start time is kept.
        if (oldConfiguration.getWorkingPeriod() != newConfiguration.getWorkingPeriod()) {
            updateCountdown();
        }
        trackerStore.putTrackerDescription(new TrackerDescription(
                tracker.getCurrentConfiguration(),
                tracker.getStatus(),
                tracker.getTrackerId(),
                this.startTime
        ));
        this.trackerMessenger.sendConfigurationChanged(tracker.getTrackerId());
    }

    @Override
    public void onStatusChange(Tracker.Status newStatus) {
        switch (newStatus) {
            case RECORDING:
                this.startTime = (new Date()).getTime();
                // The delay is passed on without the positive check that updateCountdown applies.
                countdown.schedule(tracker, this.calculateDelay());
                break;
            case STOPPED:
                this.startTime = 0;
                countdown.cancel(tracker);
                break;
            case INVALIDATED:
                // No description is stored after this, since the check below skips INVALIDATED.
                dbLocationsStorage.deleteDatabase(tracker.getTrackerId());
                break;
            default:
                ALog.d("StateChangeListener", "trackerId: " + tracker.getTrackerId() + ", onStatusChange: " + newStatus);
        }
        if (newStatus != Tracker.Status.INVALIDATED) {
            // The description carries newStatus as passed in, together with the start time just
            // set or cleared above.
            trackerStore.putTrackerDescription(new TrackerDescription(
                    tracker.getCurrentConfiguration(),
                    newStatus,
                    tracker.getTrackerId(),
                    this.startTime
            ));
        }
    }
}
