package com.lanritec.mobile.utils.concurrency;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Wrapper for AsyncTask class that allows tasks to be executed in parallel.
 * Implements executeParallel instead of execute.
 */
public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Shared pool across all instances, unlike the default execute, which may run tasks one after
     * another.
     */
    private static final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Constructor
     */
    public ParallelAsyncTask() {
        // Explicit super call with no extra setup; the base class still must be created on the UI
        // thread.
        super();
    }

    /**
     * Executes the task with the specified parameters on {@link #THREAD_POOL_EXECUTOR}.
     * The task returns itself (this) so that the caller can keep a reference to it.
     * <p>
     * This method must be invoked on the UI thread.
     *
     * @param params The parameters of the task.
     * @return This instance of AsyncTask.
     */
    @SafeVarargs
    public final ParallelAsyncTask<Params, Progress, Result> executeParallel(Params... params) {
        // Casting back is fine because executeOnExecutor returns this same instance.
        return (ParallelAsyncTask<Params, Progress, Result>) executeOnExecutor(executor, params);
    }
}
