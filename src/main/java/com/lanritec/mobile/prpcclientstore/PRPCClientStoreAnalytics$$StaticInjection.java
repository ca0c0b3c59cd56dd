/*
 * Fills the static fields of PRPCClientStoreAnalytics through the dependency injector. attach asks
 * the linker for one binding per dependency, keyed by its fully qualified type name, and inject
 * later copies each binding's instance into the matching static field.
 */
package com.lanritec.mobile.prpcclientstore;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.analytics.AnalyticsService;
import com.lanritec.mobile.logger.containerloggers.FileLoggerFactory;
import dagger.internal.Linker;
import dagger.internal.Binding;
import dagger.internal.StaticInjection;

/**
 * Injects the static dependencies of {@code PRPCClientStoreAnalytics}.
 */
public final class PRPCClientStoreAnalytics$$StaticInjection extends StaticInjection
{
    private Binding<ContainerConfiguration> configuration;
    private Binding<FileLoggerFactory> loggerFactory;
    private Binding<AnalyticsService> prpcAnalytics;

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker)
    {
        prpcAnalytics = (Binding<AnalyticsService>) linker.requestBinding("com.lanritec.mobile.analytics.AnalyticsService", PRPCClientStoreAnalytics.class, getClass().getClassLoader());
        loggerFactory = (Binding<FileLoggerFactory>) linker.requestBinding("com.lanritec.mobile.logger.containerloggers.FileLoggerFactory", PRPCClientStoreAnalytics.class, getClass().getClassLoader());
        configuration = (Binding<ContainerConfiguration>) linker.requestBinding("com.lanritec.mobile.ContainerConfiguration", PRPCClientStoreAnalytics.class, getClass().getClassLoader());
    }

    /**
     * Must run after attach, since every binding read here stays null until the linker has
     * assigned it.
     */
    @Override
    public void inject()
    {
        PRPCClientStoreAnalytics.prpcAnalytics = prpcAnalytics.get();
        PRPCClientStoreAnalytics.loggerFactory = loggerFactory.get();
        PRPCClientStoreAnalytics.configuration = configuration.get();
    }

}
