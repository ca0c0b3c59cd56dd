package com.lanritec.mobile.prpclocationrecorder.main.accmanager;

import android.content.Context;

import com.lanritec.mobile.prpclocationrecorder.main.TrackerServiceClient;
import com.lanritec.mobile.prpclocationrecorder.main.sender.Scheduler;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds the handler from four bindings; the true flag in the constructor marks the binding as a
 * singleton.
 */
public final class AccountManagerEventHandler$$InjectAdapter extends b_2<AccountManagerEventHandler> {
    private b_2<Context> context;
    private b_2<EventBus> eventBus;
    private b_2<Scheduler> scheduler;
    private b_2<TrackerServiceClient> trackerServiceClient;

    public AccountManagerEventHandler$$InjectAdapter() {
        super("com.lanritec.mobile.prpclocationrecorder.main.accmanager.AccountManagerEventHandler", "members/com.lanritec.mobile.prpclocationrecorder.main.accmanager.AccountManagerEventHandler", true, AccountManagerEventHandler.class);
    }

    /**
     * Resolves each constructor dependency by its type key through the linker; these must be
     * attached before get is called.
     */
    @Override // com.squareup.dagger.internal.b_2
    public void attach(Linker linker) {
        this.context = (b_2<Context>) linker.a("android.content.Context", AccountManagerEventHandler.class, getClass().getClassLoader());
        this.eventBus = (b_2<EventBus>) linker.a("org.greenrobot.eventbus.EventBus", AccountManagerEventHandler.class, getClass().getClassLoader());
        this.trackerServiceClient = (b_2<TrackerServiceClient>) linker.a("com.lanritec.mobile.prpclocationrecorder.main.TrackerServiceClient", AccountManagerEventHandler.class, getClass().getClassLoader());
        this.scheduler = (b_2<Scheduler>) linker.a("com.lanritec.mobile.prpclocationrecorder.main.sender.Scheduler", AccountManagerEventHandler.class, getClass().getClassLoader());
    }

    @Override // com.squareup.dagger.internal.b_2
    public AccountManagerEventHandler get() {
        // Argument order must match the handler constructor: context, bus, tracker client,
        // scheduler.
        return new AccountManagerEventHandler(this.context.get(), this.eventBus.get(), this.trackerServiceClient.get(), this.scheduler.get());
    }

    /**
     * Only constructor dependencies are reported in the first set; the second set stays empty
     * because nothing is injected into fields.
     */
    @Override // com.squareup.dagger.internal.b_2
    public void getDependencies(Set<b_2<?>> dependenciesSet1, Set<b_2<?>> dependenciesSet2) {
        dependenciesSet1.add(this.context);
        dependenciesSet1.add(this.eventBus);
        dependenciesSet1.add(this.trackerServiceClient);
        dependenciesSet1.add(this.scheduler);
    }
}
