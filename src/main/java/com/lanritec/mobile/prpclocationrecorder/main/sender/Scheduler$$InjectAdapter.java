package com.lanritec.mobile.prpclocationrecorder.main.sender;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Singleton binding for Scheduler, which needs an executor and a sender task.
 */
public final class Scheduler$$InjectAdapter extends b_2<Scheduler> {
    private b_2<ScheduledExecutorService> executorService;
    private b_2<LocationSenderTask> task;

    public Scheduler$$InjectAdapter() {
        super("com.lanritec.mobile.prpclocationrecorder.main.sender.Scheduler", "members/com.lanritec.mobile.prpclocationrecorder.main.sender.Scheduler", true, Scheduler.class);
    }

    /**
     * Looks up the executor and task bindings by type key; must run before get.
     */
    @Override // com.squareup.dagger.internal.b_2
    public void attach(Linker linker) {
        this.executorService = (b_2<ScheduledExecutorService>) linker.a("java.util.concurrent.ScheduledExecutorService", Scheduler.class, getClass().getClassLoader());
        this.task = (b_2<LocationSenderTask>) linker.a("com.lanritec.mobile.prpclocationrecorder.main.sender.LocationSenderTask", Scheduler.class, getClass().getClassLoader());
    }

    @Override // com.squareup.dagger.internal.b_2
    public Scheduler get() {
        // Argument order must match the Scheduler constructor: executor first, then task.
        return new Scheduler(this.executorService.get(), this.task.get());
    }

    /**
     * Lists both constructor dependencies so the graph can check and link them; nothing is
     * field-injected.
     */
    @Override // com.squareup.dagger.internal.b_2
    public void getDependencies(Set<b_2<?>> dependenciesSet1, Set<b_2<?>> dependenciesSet2) {
        dependenciesSet1.add(this.executorService);
        dependenciesSet1.add(this.task);
    }
}
