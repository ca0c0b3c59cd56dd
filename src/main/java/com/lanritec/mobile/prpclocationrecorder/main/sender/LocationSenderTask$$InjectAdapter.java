package com.lanritec.mobile.prpclocationrecorder.main.sender;

import com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * The false flag leaves this binding unscoped, so each request builds a new task.
 */
public final class LocationSenderTask$$InjectAdapter extends b_2<LocationSenderTask> {
    private b_2<PRPCClientStoreManagerService> clientStoreManagerService;
    private b_2<LocationDataConverter> converter;
    private b_2<TrackerLocationsProvider> locationsProvider;

    public LocationSenderTask$$InjectAdapter() {
        super("com.lanritec.mobile.prpclocationrecorder.main.sender.LocationSenderTask", "members/com.lanritec.mobile.prpclocationrecorder.main.sender.LocationSenderTask", false, LocationSenderTask.class);
    }

    /**
     * Links the three constructor dependencies by type key; get fails if this has not run.
     */
    @Override // com.squareup.dagger.internal.b_2
    public void attach(Linker linker) {
        this.locationsProvider = (b_2<TrackerLocationsProvider>) linker.a("com.lanritec.mobile.prpclocationrecorder.main.sender.TrackerLocationsProvider", LocationSenderTask.class, getClass().getClassLoader());
        this.clientStoreManagerService = (b_2<PRPCClientStoreManagerService>) linker.a("com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService", LocationSenderTask.class, getClass().getClassLoader());
        this.converter = (b_2<LocationDataConverter>) linker.a("com.lanritec.mobile.prpclocationrecorder.main.sender.LocationDataConverter", LocationSenderTask.class, getClass().getClassLoader());
    }

    @Override // com.squareup.dagger.internal.b_2
    public LocationSenderTask get() {
        // Argument order must match the task constructor: provider, client store service,
        // converter.
        return new LocationSenderTask(this.locationsProvider.get(), this.clientStoreManagerService.get(), this.converter.get());
    }

    /**
     * Only constructor dependencies are listed; the second set is unused because there are no
     * injected fields.
     */
    @Override // com.squareup.dagger.internal.b_2
    public void getDependencies(Set<b_2<?>> dependenciesSet1, Set<b_2<?>> dependenciesSet2) {
        dependenciesSet1.add(this.locationsProvider);
        dependenciesSet1.add(this.clientStoreManagerService);
        dependenciesSet1.add(this.converter);
    }
}
