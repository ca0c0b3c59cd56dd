/*
 * Executor that starts a new thread for every submitted task, with no pooling or queueing, so
 * tasks run at the same time.
 */
package com.lanritec.mobile.utils.concurrency;

import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadTaskExecutor implements Executor {

    @Inject
    public ThreadTaskExecutor() {
    }

    @Override
    public void execute(Runnable runnable) {
        new Thread(runnable).start();
    }
}
