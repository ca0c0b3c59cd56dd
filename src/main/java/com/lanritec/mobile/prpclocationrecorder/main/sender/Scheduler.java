/*
 * Runs LocationSenderTask repeatedly on the injected executor. It holds at most one
 * ScheduledFuture, so repeated schedule or cancel calls only log.
 */
package com.lanritec.mobile.prpclocationrecorder.main.sender;

import com.lanritec.commontools.androidlogger.ALog;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Scheduler {

    private final ScheduledExecutorService executorService;
    private final Runnable task;
    private ScheduledFuture<?> startedTask;

    @Inject
    public Scheduler(ScheduledExecutorService executorService, LocationSenderTask task) {
        this.executorService = executorService;
        this.task = task;
    }

    public void cancel() {
        if (startedTask != null) {
            ALog.d("Scheduler", "Cancelling task");
            // true interrupts a run in progress; clearing the field lets a later schedule start
            // again.
            startedTask.cancel(true);
            startedTask = null;
        } else {
            ALog.i("Scheduler", "Already stopped");
        }
    }

    public void schedule() {
        if (startedTask != null) {
            ALog.d("Scheduler", "Already scheduled");
        } else {
            ALog.d("Scheduler", "Scheduling");
            // The first run comes 30 seconds after scheduling, then each run starts 30 seconds
            // after the previous one ends, so runs never overlap.
            startedTask = executorService.scheduleWithFixedDelay(task, 30L,
                    30L, TimeUnit.SECONDS);
        }
    }

}
