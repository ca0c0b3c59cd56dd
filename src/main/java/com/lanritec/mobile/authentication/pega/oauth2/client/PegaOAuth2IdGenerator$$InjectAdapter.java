/*
 * Dagger binding that creates the id generator from the graph's Context. attach requests the
 * Context binding, get passes it to the constructor, and getDependencies reports it.
 */
package com.lanritec.mobile.authentication.pega.oauth2.client;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class PegaOAuth2IdGenerator$$InjectAdapter extends Binding<PegaOAuth2IdGenerator> {
    private Binding<Context> context;

    public PegaOAuth2IdGenerator$$InjectAdapter() {
        // true marks the binding as singleton, matching the class's Singleton annotation, so the
        // graph keeps a single generator.
        super("com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2IdGenerator", "members/com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2IdGenerator", true, PegaOAuth2IdGenerator.class);
    }

    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", PegaOAuth2IdGenerator.class,
                getClass().getClassLoader());
    }

    @Override
    public PegaOAuth2IdGenerator get() {
        return new PegaOAuth2IdGenerator(context.get());
    }

    @Override
    public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
        get.add(context);
    }
}
