/*
 * Keeps at most one pending automatic-stop task per tracker id on a shared java.util.Timer.
 * schedule adds a task only when none exists for the tracker, the delay is positive and STOP is
 * allowed for the tracker's status. When the task fires, it stops the tracker, announces the
 * status and drops its own map entry. cancel removes and cancels a pending task, and all map
 * access is synchronized on this instance.
 */
package com.lanritec.mobile.prpclocationrecorder.background.tracker;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.Command;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TrackerCountdown {

  private class CountdownTask extends TimerTask {

    private final Tracker tracker;

    CountdownTask(Tracker tracker) {
      this.tracker = tracker;
    }

    @Override
    public void run() {
      ALog.d(TrackerCountdown.class.getSimpleName(), "Trying to automatically stop tracker with id: " + tracker.getTrackerId());
      if (Command.STOP.isAvailable(tracker.getStatus())) {
        tracker.stop(null);
        tracker.onStatusChange();
      }
      // Runs on the Timer thread, so the map is guarded by the same lock as the other methods.
      synchronized (TrackerCountdown.this) {
        // The identity check removes the entry only if it still belongs to this task, so a task
        // scheduled after a cancel is not removed by an older run.
        if (tasks.get(tracker.getTrackerId()) == this) {
          tasks.remove(tracker.getTrackerId());
        }
      }
    }
  }

  private Map<String, CountdownTask> tasks;
  private Timer timer;

  @Inject
  public TrackerCountdown(Timer timer) {
    this.tasks = new HashMap<>();
    this.timer = timer;
  }

  public synchronized void cancel(Tracker tracker) {
    CountdownTask task = tasks.get(tracker.getTrackerId());
    if (task != null) {
      // TimerTask.cancel keeps a task that has not started from running; a task that is already
      // running still finishes.
      task.cancel();
      tasks.remove(tracker.getTrackerId());
      ALog.d(TrackerCountdown.class.getSimpleName(), "Removed countdown task for tracker: " + tracker.getTrackerId());
    } else {
      ALog.d(TrackerCountdown.class.getSimpleName(), "There is no countdown task for tracker: " + tracker.getTrackerId());
    }
  }

  public synchronized boolean isScheduled(Tracker tracker) {
    return tasks.containsKey(tracker.getTrackerId());
  }

  public synchronized void schedule(Tracker tracker, long delayMillis) {
    if (tasks.containsKey(tracker.getTrackerId())) {
      ALog.d(TrackerCountdown.class.getSimpleName(), "There is a countdown task for tracker: " + tracker.getTrackerId() + " already.");
      return;
    }
    // For example, a delay of 0, or a status for which STOP is not available, logs a message and
    // schedules nothing.
    if (Command.STOP.isAvailable(tracker.getStatus()) && delayMillis > 0) {
      CountdownTask task = new CountdownTask(tracker);
      timer.schedule(task, delayMillis);
      tasks.put(tracker.getTrackerId(), task);
      ALog.d(TrackerCountdown.class.getSimpleName(), "Scheduled new countdown task for tracker: " + tracker.getTrackerId());
    } else {
      ALog.d(TrackerCountdown.class.getSimpleName(), "Skipping scheduling countdown task for tracker: " + tracker.getTrackerId());
    }
  }
}
