/*
 * Supplies RegisteredPropertyFactory to the Dagger graph. attach resolves the Android Context and
 * account manager bindings, and get passes their instances to the constructor, which opens the
 * shared preferences store. getDependencies reports both bindings so they are linked first.
 */
package com.lanritec.mobile.prpcclientstore.propertychange;

import android.content.Context;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Keep an adapter for {@link RegisteredPropertyFactory} to properly constuct the object and provide its dependencies.
 */
public final class RegisteredPropertyFactory$$InjectAdapter extends Binding<RegisteredPropertyFactory> {
    private Binding<Context> context;
    private Binding<AccountManagerService> accountManagerService;

    public RegisteredPropertyFactory$$InjectAdapter() {
        // The true flag makes this a singleton binding, matching the class annotation, so the one
        // factory hands its preferences store and account manager to every RegisteredProperty it
        // creates.
        super("com.lanritec.mobile.prpcclientstore.propertychange.RegisteredPropertyFactory", "members/com.lanritec.mobile.prpcclientstore.propertychange.RegisteredPropertyFactory", true, RegisteredPropertyFactory.class);
    }

    @Override public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", RegisteredPropertyFactory.class, getClass().getClassLoader());
        accountManagerService = (Binding<AccountManagerService>) linker.requestBinding("com.lanritec.mobile.accountmanager.AccountManagerService", RegisteredPropertyFactory.class, getClass().getClassLoader());
    }

    @Override public RegisteredPropertyFactory get() {
        // get must follow attach, because both fields stay null until the linker fills them.
        return new RegisteredPropertyFactory(context.get(), accountManagerService.get());
    }

    @Override public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        set.add(context);
        set.add(accountManagerService);
    }
}
