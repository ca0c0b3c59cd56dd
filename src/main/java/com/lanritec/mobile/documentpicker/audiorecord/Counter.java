/*
 * Produces an elapsed-time string about once per second while started and hands each one to the
 * listener. startCounter stores the start timestamp and posts the timer at once. Each run reports
 * the time since that start and reposts itself one second later while started is true, so
 * stopCounter ends the loop after at most one more update.
 */
package com.lanritec.mobile.documentpicker.audiorecord;

import com.lanritec.mobile.utils.SystemTimeProvider;

public class Counter {

  private final Runnable timer = new Runnable() {
    @Override
    public void run() {
      String time = timeProvider.getElapsedTimeAsString(startTime, timeProvider.getTimeInNanoseconds());
      if(listener != null) listener.onTimerUpdate(time);
      if (started) scheduler.post(this, 1000);
    }
  };
  private final Scheduler scheduler;
  private final SystemTimeProvider timeProvider;
  private TimerUpdateListener listener;
  private long startTime;
  private boolean started;

  public Counter(Scheduler scheduler, SystemTimeProvider timeProvider) {
    this.scheduler = scheduler;
    this.timeProvider = timeProvider;
  }

  public void setListener(TimerUpdateListener listener) {
    this.listener = listener;
  }

  public void startCounter() {
    started = true;
    startTime = timeProvider.getTimeInNanoseconds();
    scheduler.post(timer, 0);
  }

  public void stopCounter() {
    started = false;
  }
}
