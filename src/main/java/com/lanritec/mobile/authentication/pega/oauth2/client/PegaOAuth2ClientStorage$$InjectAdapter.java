package com.lanritec.mobile.authentication.pega.oauth2.client;

import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.commons.KeyStorage;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Creates PegaOAuth2ClientStorage for the injector from its two key storages.
 */
public final class PegaOAuth2ClientStorage$$InjectAdapter extends b_2<PegaOAuth2ClientStorage> {

    private b_2<SharedPreferencesKeyStorage> preferencesKeyStorage;
    private b_2<KeyStorage> secureKeyStorage;

    public PegaOAuth2ClientStorage$$InjectAdapter() {
        // The false flag, unlike the true one in the singleton generator adapter, matches the
        // class having no singleton annotation.
        super("com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2ClientStorage", "members/com.lanritec.mobile.authentication.pega.oauth2.client.PegaOAuth2ClientStorage", false, PegaOAuth2ClientStorage.class);
    }

    @Override
    public void attach(Linker linker) {
        // Bindings are looked up by fully qualified type name, so renaming or moving a dependency
        // type must be mirrored in these strings.
        secureKeyStorage = (b_2<KeyStorage>) linker.a("com.lanritec.mobile.commons.KeyStorage", PegaOAuth2ClientStorage.class, getClass().getClassLoader());
        preferencesKeyStorage = (b_2<SharedPreferencesKeyStorage>) linker.a("com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage", PegaOAuth2ClientStorage.class, getClass().getClassLoader());
    }

    @Override
    public PegaOAuth2ClientStorage get() {
        return new PegaOAuth2ClientStorage(secureKeyStorage.get(), preferencesKeyStorage.get());
    }

    @Override
    public void getDependencies(Set<b_2<?>> get, Set<b_2<?>> injectMembers) {
        // Both bindings must be listed here so the injector resolves them before get is called.
        get.add(secureKeyStorage);
        get.add(preferencesKeyStorage);
    }

}
