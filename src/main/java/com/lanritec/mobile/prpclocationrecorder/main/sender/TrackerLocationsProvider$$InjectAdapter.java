package com.lanritec.mobile.prpclocationrecorder.main.sender;

import com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Singleton binding built from the tracker store and the location storage.
 */
public final class TrackerLocationsProvider$$InjectAdapter extends b_2<TrackerLocationsProvider> {
    private b_2<DbLocationsStorage> dbLocationsStorage;
    private b_2<TrackerStore> trackerStore;

    public TrackerLocationsProvider$$InjectAdapter() {
        super("com.lanritec.mobile.prpclocationrecorder.main.sender.TrackerLocationsProvider", "members/com.lanritec.mobile.prpclocationrecorder.main.sender.TrackerLocationsProvider", true, TrackerLocationsProvider.class);
    }

    /**
     * Resolves both dependencies by type key; get depends on this having run first.
     */
    @Override // com.squareup.dagger.internal.b_2
    public void attach(Linker linker) {
        this.trackerStore = (b_2<TrackerStore>) linker.a("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore", TrackerLocationsProvider.class, getClass().getClassLoader());
        this.dbLocationsStorage = (b_2<DbLocationsStorage>) linker.a("com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage", TrackerLocationsProvider.class, getClass().getClassLoader());
    }

    @Override // com.squareup.dagger.internal.b_2
    public TrackerLocationsProvider get() {
        // Argument order must match the provider constructor: tracker store first, then location
        // storage.
        return new TrackerLocationsProvider(this.trackerStore.get(), this.dbLocationsStorage.get());
    }

    /**
     * Reports the two constructor dependencies; the second set is left empty as there are no field
     * injections.
     */
    @Override // com.squareup.dagger.internal.b_2
    public void getDependencies(Set<b_2<?>> dependenciesSet1, Set<b_2<?>> dependenciesSet2) {
        dependenciesSet1.add(this.trackerStore);
        dependenciesSet1.add(this.dbLocationsStorage);
    }
}
