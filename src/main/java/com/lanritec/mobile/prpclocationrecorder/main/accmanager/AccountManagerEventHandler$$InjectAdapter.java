/*
 * Dagger binding that builds the single AccountManagerEventHandler. attach asks the Linker for
 * bindings of the handler's four constructor dependencies, get pulls an instance from each and
 * calls the constructor, and getDependencies reports those four bindings so the graph can be
 * checked and linked. attach must run before get, because the binding fields stay null until then.
 */
package com.lanritec.mobile.prpclocationrecorder.main.accmanager;

import android.content.Context;

import com.lanritec.mobile.prpclocationrecorder.main.TrackerServiceClient;
import com.lanritec.mobile.prpclocationrecorder.main.sender.Scheduler;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public final class AccountManagerEventHandler$$InjectAdapter extends Binding<AccountManagerEventHandler> {
    private Binding<Context> context;
    private Binding<EventBus> eventBus;
    private Binding<Scheduler> scheduler;
    private Binding<TrackerServiceClient> trackerServiceClient;

    public AccountManagerEventHandler$$InjectAdapter() {
        // The first key provides the instance and the members/ key names members injection; true
        // marks the binding as a singleton, matching @Singleton on the handler.
        super("com.lanritec.mobile.prpclocationrecorder.main.accmanager.AccountManagerEventHandler", "members/com.lanritec.mobile.prpclocationrecorder.main.accmanager.AccountManagerEventHandler", true, AccountManagerEventHandler.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        // Each key is the dependency's fully qualified class name, and the handler class is passed
        // as the type that requires it.
        this.context = (Binding<Context>) linker.requestBinding("android.content.Context", AccountManagerEventHandler.class, getClass().getClassLoader());
        this.eventBus = (Binding<EventBus>) linker.requestBinding("org.greenrobot.eventbus.EventBus", AccountManagerEventHandler.class, getClass().getClassLoader());
        this.trackerServiceClient = (Binding<TrackerServiceClient>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.main.TrackerServiceClient", AccountManagerEventHandler.class, getClass().getClassLoader());
        this.scheduler = (Binding<Scheduler>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.main.sender.Scheduler", AccountManagerEventHandler.class, getClass().getClassLoader());
    }

    @Override // dagger.internal.Binding
    public AccountManagerEventHandler get() {
        // Argument order must follow the constructor (context, eventBus, trackerServiceClient,
        // scheduler), which differs from the order the fields are declared in.
        return new AccountManagerEventHandler(this.context.get(), this.eventBus.get(), this.trackerServiceClient.get(), this.scheduler.get());
    }

    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> dependenciesSet1, Set<Binding<?>> dependenciesSet2) {
        // Only the first set is filled, because the handler is built purely through its
        // constructor; the second set is left untouched.
        dependenciesSet1.add(this.context);
        dependenciesSet1.add(this.eventBus);
        dependenciesSet1.add(this.trackerServiceClient);
        dependenciesSet1.add(this.scheduler);
    }
}
