/*
 * Dagger binding that creates ThreadTaskExecutor through its no-argument constructor; the true
 * flag passed to the superclass marks the binding as a singleton.
 */
package com.lanritec.mobile.utils.concurrency;

import dagger.internal.Binding;

/**
 * A {@code Binding} for {@link ThreadTaskExecutor}.
 */
public final class ThreadTaskExecutor$$InjectAdapter extends Binding<ThreadTaskExecutor> {
    public ThreadTaskExecutor$$InjectAdapter() {
        super("com.lanritec.mobile.utils.concurrency.ThreadTaskExecutor", "members/com.lanritec.mobile.utils.concurrency.ThreadTaskExecutor", true, ThreadTaskExecutor.class);
    }

    @Override
    public ThreadTaskExecutor get() {
        return new ThreadTaskExecutor();
    }
}
