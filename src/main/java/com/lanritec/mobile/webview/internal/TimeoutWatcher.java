package com.lanritec.mobile.webview.internal;

import android.os.Handler;
import android.os.Looper;

import com.lanritec.mobile.ContainerSettings;

/**
 * Runs the timeout handler when a started load makes no progress within the connection timeout.
 * Each progress report below 100 starts the wait again; 100 ends it.
 */
public class TimeoutWatcher {

    /**
     * The timeout handler always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutHandler;
    private boolean started;

    public TimeoutWatcher(Runnable timeoutHandler) {
        this.timeoutHandler = timeoutHandler;
    }

    public synchronized void start() {
        started = true;
        // Only one timeout is pending at a time.
        handler.removeCallbacks(timeoutHandler);
        // Seconds become milliseconds as a long, e.g. 30 gives 30000.
        handler.postDelayed(timeoutHandler, ContainerSettings.getConnectionTimeout() * 1000L);
    }

    public synchronized void cancel() {
        started = false;
        handler.removeCallbacks(timeoutHandler);
    }

    public synchronized void reportProgress(int progress) {
        // Progress before start or after cancel does not rearm the timer.
        if (!started) {
            return;
        }
        if (progress >= 100) {
            cancel();
        } else {
            start();
        }
    }
}
