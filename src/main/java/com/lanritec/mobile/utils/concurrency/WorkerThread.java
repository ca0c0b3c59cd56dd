/*
 * HandlerThread that starts itself when constructed and exposes a Handler bound to its looper for
 * posting work.
 */
package com.lanritec.mobile.utils.concurrency;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerThread extends HandlerThread {
    private Handler workerHandler;

    public WorkerThread(String name) {
        super(name);
        start();
        // getLooper waits until the started thread has prepared its looper, so start() must come
        // before this line.
        workerHandler = new Handler(getLooper());
    }

    public Handler getHandler() {
        return workerHandler;
    }
}
