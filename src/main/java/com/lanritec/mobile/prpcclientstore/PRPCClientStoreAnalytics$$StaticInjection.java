package com.lanritec.mobile.prpcclientstore;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.analytics.AnalyticsService;
import com.lanritec.mobile.logger.containerloggers.FileLoggerFactory;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;
import com.squareup.dagger.internal.k;

/**
 * Injects the static dependencies of {@code PRPCClientStoreAnalytics}.
 */
public final class PRPCClientStoreAnalytics$$StaticInjection extends k
{
    /**
     * Filled by attach; inject must run after it and writes the static fields of
     * PRPCClientStoreAnalytics.
     */
    private b_2<ContainerConfiguration> configuration;
    private b_2<FileLoggerFactory> loggerFactory;
    private b_2<AnalyticsService> prpcAnalytics;

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker)
    {
        prpcAnalytics = (b_2<AnalyticsService>) linker.a("com.lanritec.mobile.analytics.AnalyticsService", PRPCClientStoreAnalytics.class, getClass().getClassLoader());
        loggerFactory = (b_2<FileLoggerFactory>) linker.a("com.lanritec.mobile.logger.containerloggers.FileLoggerFactory", PRPCClientStoreAnalytics.class, getClass().getClassLoader());
        configuration = (b_2<ContainerConfiguration>) linker.a("com.lanritec.mobile.ContainerConfiguration", PRPCClientStoreAnalytics.class, getClass().getClassLoader());
    }

    @Override
    public void inject()
    {
        PRPCClientStoreAnalytics.prpcAnalytics = prpcAnalytics.get();
        PRPCClientStoreAnalytics.loggerFactory = loggerFactory.get();
        PRPCClientStoreAnalytics.configuration = configuration.get();
    }

}
