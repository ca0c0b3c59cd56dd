/*
 * Dagger binding that builds the singleton TrackerLocationsProvider from the TrackerStore and
 * DbLocationsStorage bindings. attach requests both by class-name key, get passes the resolved
 * instances to the constructor (store, then storage), and getDependencies adds both to the first
 * set so the graph can check they exist. get relies on attach having run.
 */
package com.lanritec.mobile.prpclocationrecorder.main.sender;

import com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class TrackerLocationsProvider$$InjectAdapter extends Binding<TrackerLocationsProvider> {
    private Binding<DbLocationsStorage> dbLocationsStorage;
    private Binding<TrackerStore> trackerStore;

    public TrackerLocationsProvider$$InjectAdapter() {
        // true marks the binding as a singleton, matching @Singleton on the provider.
        super("com.lanritec.mobile.prpclocationrecorder.main.sender.TrackerLocationsProvider", "members/com.lanritec.mobile.prpclocationrecorder.main.sender.TrackerLocationsProvider", true, TrackerLocationsProvider.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        this.trackerStore = (Binding<TrackerStore>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore", TrackerLocationsProvider.class, getClass().getClassLoader());
        this.dbLocationsStorage = (Binding<DbLocationsStorage>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage", TrackerLocationsProvider.class, getClass().getClassLoader());
    }

    @Override // dagger.internal.Binding
    public TrackerLocationsProvider get() {
        return new TrackerLocationsProvider(this.trackerStore.get(), this.dbLocationsStorage.get());
    }

    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> dependenciesSet1, Set<Binding<?>> dependenciesSet2) {
        dependenciesSet1.add(this.trackerStore);
        dependenciesSet1.add(this.dbLocationsStorage);
    }
}
