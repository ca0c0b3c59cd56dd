/*
 * Dagger binding that builds LocationSenderTask from the locations provider, the client store
 * service and the converter. attach resolves the three bindings by class-name key, get pulls one
 * instance from each and calls the constructor, and getDependencies reports them so the graph can
 * be validated. attach has to run first, or the fields are still null.
 */
package com.lanritec.mobile.prpclocationrecorder.main.sender;

import com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class LocationSenderTask$$InjectAdapter extends Binding<LocationSenderTask> {
    private Binding<PRPCClientStoreManagerService> clientStoreManagerService;
    private Binding<LocationDataConverter> converter;
    private Binding<TrackerLocationsProvider> locationsProvider;

    public LocationSenderTask$$InjectAdapter() {
        // false makes this an unscoped binding, so each get builds a new task; the class carries
        // no @Singleton.
        super("com.lanritec.mobile.prpclocationrecorder.main.sender.LocationSenderTask", "members/com.lanritec.mobile.prpclocationrecorder.main.sender.LocationSenderTask", false, LocationSenderTask.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        this.locationsProvider = (Binding<TrackerLocationsProvider>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.main.sender.TrackerLocationsProvider", LocationSenderTask.class, getClass().getClassLoader());
        this.clientStoreManagerService = (Binding<PRPCClientStoreManagerService>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService", LocationSenderTask.class, getClass().getClassLoader());
        this.converter = (Binding<LocationDataConverter>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.main.sender.LocationDataConverter", LocationSenderTask.class, getClass().getClassLoader());
    }

    @Override // dagger.internal.Binding
    public LocationSenderTask get() {
        // Arguments follow the constructor order (provider, service, converter), which differs
        // from the order the fields are declared in.
        return new LocationSenderTask(this.locationsProvider.get(), this.clientStoreManagerService.get(), this.converter.get());
    }

    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> dependenciesSet1, Set<Binding<?>> dependenciesSet2) {
        // All three are constructor dependencies, so they go in the first set and the members set
        // stays empty.
        dependenciesSet1.add(this.locationsProvider);
        dependenciesSet1.add(this.clientStoreManagerService);
        dependenciesSet1.add(this.converter);
    }
}
