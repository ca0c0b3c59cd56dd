package com.lanritec.mobile.utils.concurrency;

import android.util.SparseArray;

import com.lanritec.commontools.androidlogger.ALog;

/**
 * Schedules id-keyed runnables on its own worker thread; start must be called before starting or
 * cancelling timeouts, or thread is null.
 */
public class TimeoutsController {

    private String name;
    private SparseArray<Runnable> timeouts;

    protected WorkerThread thread;

    public TimeoutsController(String name) {
        this.name = name;
        this.timeouts = new SparseArray<Runnable>();
    }

    /**
     * Cancel a pending timeout.
     *
     * @param id The id of the timeout to cancel.
     */
    public synchronized void cancelTimeout(int id) {
        Runnable runnable = timeouts.get(id);
        if (runnable != null) {
            // The entry is removed even after the runnable has fired, since fired runnables are
            // never cleared from the map.
            timeouts.remove(id);
            // Remove the pending runnable from the handler thread so it never fires
            thread.getHandler().removeCallbacks(runnable);
        }
    }

    /**
     * Tells whether the TimeoutsController has been started yet
     *
     * @return whether the TimeoutsController has been started yet
     */
    public boolean isStarted() {
        // Not synchronized; it reads the field without taking the lock that start holds.
        return (thread != null);
    }

    /**
     * Starts the TimeoutsController by creating its worker thread.
     */
    public synchronized void start() {
        ALog.d("TimeoutsController", "Starting TimeoutsController " + name + "...");
        // Calling start again replaces the thread without quitting the old one, and timeouts
        // already posted stay on the old looper.
        thread = new WorkerThread(name + "TimeoutThread");
    }

    /**
     * Register a new timeout with the controller.
     *
     * @param timeout The timeout to start executing.
     */
    public synchronized void startTimeout(Timeout timeout) {
        // Reusing an id replaces the stored runnable, so cancel can then only remove the newest
        // one.
        timeouts.put(timeout.id, timeout.runnable);
        // Seconds are converted to milliseconds in int math; 3 seconds gives a 3000 ms delay.
        thread.getHandler().postDelayed(timeout.runnable, timeout.seconds * 1000);
    }

    /**
     * Timeout object
     */
    public static class Timeout {

        private final int id;
        private final int seconds;
        private final Runnable runnable;

        public Timeout(int id, int seconds, Runnable runnable) {
            this.id = id;
            this.seconds = seconds;
            this.runnable = runnable;
        }
    }
}
