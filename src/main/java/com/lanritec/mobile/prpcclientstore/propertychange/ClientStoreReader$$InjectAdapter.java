/*
 * Builds ClientStoreReader for the Dagger object graph. attach resolves the storage service
 * binding from the linker, get constructs the reader with that service's instance, and
 * getDependencies reports the binding so the graph can link it first.
 */
package com.lanritec.mobile.prpcclientstore.propertychange;

import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Keep an adapter for {@link ClientStoreReader} to properly constuct the object and provide its dependencies.
 */
public final class ClientStoreReader$$InjectAdapter extends Binding<ClientStoreReader> {
    private Binding<IStorageService> storageService;

    public ClientStoreReader$$InjectAdapter() {
        // The third argument, true, marks this as a singleton binding, which matches the class's
        // @Singleton annotation, so the graph keeps one reader.
        super("com.lanritec.mobile.prpcclientstore.propertychange.ClientStoreReader", "members/com.lanritec.mobile.prpcclientstore.propertychange.ClientStoreReader", true, ClientStoreReader.class);
    }

    @Override public void attach(Linker linker) {
        storageService = (Binding<IStorageService>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.storage.IStorageService", ClientStoreReader.class, getClass().getClassLoader());
    }

    @Override public ClientStoreReader get() {
        // Call attach before get: until then storageService is null.
        return new ClientStoreReader(storageService.get());
    }

    @Override public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        set.add(storageService);
    }
}
