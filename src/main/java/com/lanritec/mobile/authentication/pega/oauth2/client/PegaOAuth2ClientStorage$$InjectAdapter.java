/*
 * Dagger binding that lets the object graph create storage instances. attach resolves the two
 * key-storage dependencies, get builds a new instance from them, and getDependencies reports both
 * so the graph can validate them. attach must run before get, because until then the binding
 * fields are null.
 */
package com.lanritec.mobile.authentication.pega.oauth2.client;

import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.commons.KeyStorage;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class PegaOAuth2ClientStorage$$InjectAdapter extends Binding<PegaOAuth2ClientStorage> {

    private Binding<SharedPreferencesKeyStorage> preferencesKeyStorage;
    private Binding<KeyStorage> secureKeyStorage;

    public PegaOAuth2ClientStorage$$InjectAdapter() {
        // The two strings are the provide key and the members-injection key. false marks the
        // binding as not singleton, so every get call constructs a fresh instance.
        super("com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2ClientStorage", "members/com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2ClientStorage", false, PegaOAuth2ClientStorage.class);
    }

    @Override
    public void attach(Linker linker) {
        secureKeyStorage = (Binding<KeyStorage>) linker.requestBinding("com.lanritec.mobile.commons.KeyStorage", PegaOAuth2ClientStorage.class, getClass().getClassLoader());
        preferencesKeyStorage = (Binding<SharedPreferencesKeyStorage>) linker.requestBinding("com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage", PegaOAuth2ClientStorage.class, getClass().getClassLoader());
    }

    @Override
    public PegaOAuth2ClientStorage get() {
        // The argument order must match the constructor: secure storage first, preferences storage
        // second.
        return new PegaOAuth2ClientStorage(secureKeyStorage.get(), preferencesKeyStorage.get());
    }

    @Override
    public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
        get.add(secureKeyStorage);
        get.add(preferencesKeyStorage);
    }

}
