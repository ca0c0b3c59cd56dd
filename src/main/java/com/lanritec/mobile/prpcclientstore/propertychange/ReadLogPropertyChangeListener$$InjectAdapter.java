/*
 * Lets the Dagger object graph build ReadLogPropertyChangeListener from four bindings. attach
 * looks each one up by its type key, get calls the constructor with their current instances, and
 * getDependencies reports all four so they are linked before get runs. attach must come before
 * get, because get dereferences every field.
 */
package com.lanritec.mobile.prpcclientstore.propertychange;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.analytics.AnalyticsService;
import com.lanritec.mobile.logger.containerloggers.FileLoggerFactory;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Keep an adapter for {@link ReadLogPropertyChangeListener} to properly constuct the object and provide its dependencies.
 */
public final class ReadLogPropertyChangeListener$$InjectAdapter extends Binding<ReadLogPropertyChangeListener> {
    private Binding<AnalyticsService> prpcAnalytics;
    private Binding<FileLoggerFactory> fileLoggerFactory;
    private Binding<ClientStoreReader> reader;
    private Binding<AccountManagerService> accountManagerService;

    public ReadLogPropertyChangeListener$$InjectAdapter() {
        // The false flag makes this a non-singleton binding, so each get creates a new listener,
        // unlike the singleton reader it depends on.
        super("com.lanritec.mobile.prpcclientstore.propertychange.ReadLogPropertyChangeListener", "members/com.lanritec.mobile.prpcclientstore.propertychange.ReadLogPropertyChangeListener", false, ReadLogPropertyChangeListener.class);
    }

    @Override public void attach(Linker linker) {
        prpcAnalytics = (Binding<AnalyticsService>) linker.requestBinding("com.lanritec.mobile.analytics.AnalyticsService", ReadLogPropertyChangeListener.class, getClass().getClassLoader());
        fileLoggerFactory = (Binding<FileLoggerFactory>) linker.requestBinding("com.lanritec.mobile.logger.containerloggers.FileLoggerFactory", ReadLogPropertyChangeListener.class, getClass().getClassLoader());
        // This key resolves to ClientStoreReader's singleton binding, so every listener built here
        // shares one reader.
        reader = (Binding<ClientStoreReader>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.propertychange.ClientStoreReader", ReadLogPropertyChangeListener.class, getClass().getClassLoader());
        accountManagerService = (Binding<AccountManagerService>) linker.requestBinding("com.lanritec.mobile.accountmanager.AccountManagerService", ReadLogPropertyChangeListener.class, getClass().getClassLoader());
    }

    @Override public ReadLogPropertyChangeListener get() {
        // The arguments follow the constructor's parameter order: analytics, logger factory,
        // reader, account manager.
        return new ReadLogPropertyChangeListener(prpcAnalytics.get(), fileLoggerFactory.get(), reader.get(), accountManagerService.get());
    }

    /**
     * Only the first set is filled, because the listener is built through its constructor and has
     * no injected fields. The second set holds members-injection dependencies.
     */
    @Override public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        set.add(prpcAnalytics);
        set.add(fileLoggerFactory);
        set.add(reader);
        set.add(accountManagerService);
    }
}
