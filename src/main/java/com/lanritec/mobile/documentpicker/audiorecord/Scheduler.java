/*
 * Runs each posted task once, after a delay in milliseconds, on a single background thread, so
 * tasks run one at a time off the caller's thread.
 */
package com.lanritec.mobile.documentpicker.audiorecord;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Scheduler {

  private final ScheduledExecutorService scheduler;

  public Scheduler() {
    scheduler = Executors.newScheduledThreadPool(1);
  }

  public void post(Runnable command, int initialDelay) {
    scheduler.schedule(command, initialDelay, TimeUnit.MILLISECONDS);
  }

}
