package com.lanritec.mobile.utils.concurrency;

import com.squareup.dagger.internal.b_2;

/**
 * A {@code b_2} for {@link ThreadTaskExecutor}.
 */
public final class ThreadTaskExecutor$$InjectAdapter extends b_2<ThreadTaskExecutor> {
    public ThreadTaskExecutor$$InjectAdapter() {
        // Provider key and members key for the singleton; there are no dependencies to attach.
        super("com.lanritec.mobile.utils.concurrency.ThreadTaskExecutor", "members/com.lanritec.mobile.utils.concurrency.ThreadTaskExecutor", true, ThreadTaskExecutor.class);
    }

    @Override
    public ThreadTaskExecutor get() {
        // The constructor takes no arguments, so this is direct construction.
        return new ThreadTaskExecutor();
    }
}
