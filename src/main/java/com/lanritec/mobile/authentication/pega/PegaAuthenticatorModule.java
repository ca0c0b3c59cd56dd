package com.lanritec.mobile.authentication.pega;

import com.lanritec.mobile.authentication.pega.oauth2.OAuth2Module;
import com.lanritec.mobile.di.BaseActivityModule;

import dagger.Module;
import dagger.Provides;

/**
 * The server authenticator's bindings: the Basic authenticator is the one the page's plugin gets.
 */
@Module(
        includes = OAuth2Module.class,
        injects = PegaAuthenticatorPlugin.class,
        addsTo = BaseActivityModule.class,
        library = true
)
public class PegaAuthenticatorModule {

    /**
     * Binds the PegaAuthenticator interface to the Basic implementation, so changing this
     * parameter type changes which authenticator every injection point receives.
     */
    @Provides
    PegaAuthenticator providePegaAuthenticator(PegaBasicAuthenticator authenticator) {
        return authenticator;
    }
}
