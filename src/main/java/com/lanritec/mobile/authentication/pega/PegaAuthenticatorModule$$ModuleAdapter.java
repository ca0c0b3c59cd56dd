/*
 * Tells the dependency injector how to use PegaAuthenticatorModule: which class's members it may
 * inject, that it includes OAuth2Module, and one binding. That binding supplies a
 * PegaAuthenticator by passing a PegaBasicAuthenticator to the module's providePegaAuthenticator.
 * The linker resolves that dependency in attach, before get is called.
 */
package com.lanritec.mobile.authentication.pega;

import com.lanritec.mobile.authentication.pega.oauth2.OAuth2Module;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

/**
 * The module adapter for {@link PegaAuthenticatorModule}; its entries follow the module's annotation.
 */
public final class PegaAuthenticatorModule$$ModuleAdapter extends ModuleAdapter<PegaAuthenticatorModule> {
    /**
     * Members of PegaAuthenticatorPlugin may be injected from this module, which is how that
     * plugin's fields get their values.
     */
    private static final String[] INJECTS = { "members/com.lanritec.mobile.authentication.pega.PegaAuthenticatorPlugin" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { OAuth2Module.class };

    public PegaAuthenticatorModule$$ModuleAdapter() {
        // The arguments mean no overrides, a complete module, and a library module, so bindings
        // that nothing uses are not an error.
        super(PegaAuthenticatorModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, PegaAuthenticatorModule module) {
        // The binding is keyed by the abstract type's name, so any request for a PegaAuthenticator
        // reaches this adapter.
        bindings.contributeProvidesBinding("com.lanritec.mobile.authentication.pega.PegaAuthenticator", new ProvidePegaAuthenticatorProvidesAdapter(module));
    }

    @Override
    public PegaAuthenticatorModule newModule() {
        return new PegaAuthenticatorModule();
    }

    public static final class ProvidePegaAuthenticatorProvidesAdapter extends ProvidesBinding<PegaAuthenticator> {
        private final PegaAuthenticatorModule module;
        private Binding<PegaBasicAuthenticator> authenticator;

        public ProvidePegaAuthenticatorProvidesAdapter(PegaAuthenticatorModule module) {
            // The false marks the binding as not a singleton, so each get calls the provider
            // method again.
            super("com.lanritec.mobile.authentication.pega.PegaAuthenticator", false, "com.lanritec.mobile.authentication.pega.PegaAuthenticatorModule", "providePegaAuthenticator");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Must run before get; until then the authenticator binding is null.
            authenticator = (Binding<PegaBasicAuthenticator>) linker.requestBinding("com.lanritec.mobile.authentication.pega.PegaBasicAuthenticator", PegaAuthenticatorModule.class, getClass().getClassLoader());
        }

        @Override
        public PegaAuthenticator get() {
            return module.providePegaAuthenticator(authenticator.get());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Lists the single dependency so the graph can check that it can be satisfied.
            getBindings.add(authenticator);
        }
    }
}
