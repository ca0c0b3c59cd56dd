/*
 * Dagger binding for the singleton Scheduler. attach requests the ScheduledExecutorService and
 * LocationSenderTask bindings, get builds the Scheduler from them, and getDependencies lists both
 * for graph validation. Because the task binding is unscoped, the Scheduler receives a task
 * instance of its own.
 */
package com.lanritec.mobile.prpclocationrecorder.main.sender;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public final class Scheduler$$InjectAdapter extends Binding<Scheduler> {
    private Binding<ScheduledExecutorService> executorService;
    private Binding<LocationSenderTask> task;

    public Scheduler$$InjectAdapter() {
        super("com.lanritec.mobile.prpclocationrecorder.main.sender.Scheduler", "members/com.lanritec.mobile.prpclocationrecorder.main.sender.Scheduler", true, Scheduler.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        // The executor comes from whatever binding the graph provides for the
        // ScheduledExecutorService key.
        this.executorService = (Binding<ScheduledExecutorService>) linker.requestBinding("java.util.concurrent.ScheduledExecutorService", Scheduler.class, getClass().getClassLoader());
        this.task = (Binding<LocationSenderTask>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.main.sender.LocationSenderTask", Scheduler.class, getClass().getClassLoader());
    }

    @Override // dagger.internal.Binding
    public Scheduler get() {
        return new Scheduler(this.executorService.get(), this.task.get());
    }

    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> dependenciesSet1, Set<Binding<?>> dependenciesSet2) {
        dependenciesSet1.add(this.executorService);
        dependenciesSet1.add(this.task);
    }
}
