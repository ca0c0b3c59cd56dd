/*
 * Hands out the graph's ContainerDelegate for callers that build this object directly. The
 * constructor first adds a module that extends BaseActivityModule, then injects the field, so
 * getContainerDelegate returns the graph's instance.
 */
package com.lanritec.mobile.activity;

import com.lanritec.mobile.di.BaseActivityModule;
import com.lanritec.mobile.di.ContainerInjector;

import javax.inject.Inject;

@Deprecated
public class ContainerDelegateProvider {

    @Inject ContainerDelegate containerDelegate;

    @dagger.Module(addsTo = BaseActivityModule.class, injects = { ContainerDelegateProvider.class })
    static class ContainerDelegateProviderModule {
    }

    public ContainerDelegateProvider() {
        // This must run before inject, so the graph knows ContainerDelegateProvider as an
        // injectable type.
        ContainerInjector.getInstance().addModule(new ContainerDelegateProviderModule());
        ContainerInjector.getInstance().inject(this);
    }

    public ContainerDelegate getContainerDelegate() {
        return containerDelegate;
    }

}
