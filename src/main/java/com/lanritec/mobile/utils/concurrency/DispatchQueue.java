package com.lanritec.mobile.utils.concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DispatchQueue {

    /**
     * Bound to the main looper at class load, so the helpers work from any thread that calls them.
     */
    private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private DispatchQueue() {
        throw new UnsupportedOperationException("Instantiating utility class");
    }

    public static void runAsynchronouslyOnNewThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * Runs task on main thread. If it is already main thread - executes runnable immediately, otherwise posts task on the main looper.
     *
     * @param runnable to execute
     */
    public static void runOnMainThread(Runnable runnable) {
        // Running inline on the main thread avoids queueing behind itself; the runnable then runs
        // before this method returns.
        if (Looper.myLooper() == mainThreadHandler.getLooper()) {
            runnable.run();
        } else {
            mainThreadHandler.post(runnable);
        }
    }

    /**
     * Runs task on specified handler synchronously. If it is already the current thread -
     * executes runnable immediately, otherwise blocks current thread during runnable run
     *
     * @param task    Runnable to execute
     * @param handler Handler.
     */
    public static void runSynchronouslyOnHandler(final Runnable task, final Handler handler) {
        // Running inline on the handler's own thread is required: posting and then waiting there
        // would deadlock, since the looper could never run the task.
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            final BooleanHolder isExecuting = new BooleanHolder();
            final Lock lock = new ReentrantLock();
            final Condition condition = lock.newCondition();
            // The lock is taken before posting so the signal cannot fire before this thread starts
            // waiting on the condition.
            lock.lock();
            try {
                isExecuting.value = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the task throws, the flag is never cleared and the caller stays
                        // blocked.
                        task.run();
                        // Cleared before signalling, under the lock, so the waiting loop sees
                        // false when it wakes.
                        isExecuting.value = false;
                        lock.lock();
                        try {
                            condition.signalAll();
                        } finally {
                            lock.unlock();
                        }
                    }
                });
                // The loop guards against spurious wakeups; interrupts are ignored until the task
                // finishes.
                while (isExecuting.value) {
                    condition.awaitUninterruptibly();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Runs task on main thread synchronously. If it is already main thread - executes runnable immediately, otherwise blocks current thread during runnable run
     *
     * @param runnable Runnable to execute
     */
    public static void runSynchronouslyOnMainThread(final Runnable runnable) {
        runSynchronouslyOnHandler(runnable, mainThreadHandler);
    }

    /**
     * Replacement for java.lang.Boolean which is accessible from anonymous inner classes
     */
    private static class BooleanHolder {
        /**
         * Read and written only while holding the lock, which makes the update visible across
         * threads.
         */
        boolean value;
    }
}
