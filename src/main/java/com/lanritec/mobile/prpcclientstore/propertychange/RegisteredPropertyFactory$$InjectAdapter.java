package com.lanritec.mobile.prpcclientstore.propertychange;

import android.content.Context;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Keep an adapter for {@link RegisteredPropertyFactory} to properly constuct the object and provide its dependencies.
 */
public final class RegisteredPropertyFactory$$InjectAdapter extends b_2<RegisteredPropertyFactory> {
    private b_2<Context> context;
    private b_2<AccountManagerService> accountManagerService;

    public RegisteredPropertyFactory$$InjectAdapter() {
        // The true marks this adapter as singleton-scoped, matching the Singleton annotation on
        // RegisteredPropertyFactory.
        super("com.lanritec.mobile.prpcclientstore.propertychange.RegisteredPropertyFactory", "members/com.lanritec.mobile.prpcclientstore.propertychange.RegisteredPropertyFactory", true, RegisteredPropertyFactory.class);
    }

    @Override public void attach(Linker linker) {
        // A Context binding must exist in the graph, because the factory opens its preferences
        // through it.
        context = (b_2<Context>) linker.a("android.content.Context", RegisteredPropertyFactory.class, getClass().getClassLoader());
        accountManagerService = (b_2<AccountManagerService>) linker.a("com.lanritec.mobile.accountmanager.AccountManagerService", RegisteredPropertyFactory.class, getClass().getClassLoader());
    }

    @Override public RegisteredPropertyFactory get() {
        return new RegisteredPropertyFactory(context.get(), accountManagerService.get());
    }

    @Override public void getDependencies(Set<b_2<?>> set, Set<b_2<?>> set2) {
        // Both constructor dependencies are listed so that the graph can check them before get()
        // is used.
        set.add(context);
        set.add(accountManagerService);
    }
}
