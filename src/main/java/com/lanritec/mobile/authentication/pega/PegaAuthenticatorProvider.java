/*
 * Obtains a PegaAuthenticator by injection. The constructor first registers the nested module,
 * which includes PegaAuthenticatorModule, and only then injects itself, so that the module is
 * known to the container when injection runs.
 */
package com.lanritec.mobile.authentication.pega;

import com.lanritec.mobile.di.ContainerInjector;
import dagger.Module;

import javax.inject.Inject;

@Deprecated
public class PegaAuthenticatorProvider
{
    @Inject PegaAuthenticator pegaAuthenticator;

    public PegaAuthenticatorProvider()
    {
        ContainerInjector.getInstance().addModule(new PegaAuthenticatorProviderModule());
        ContainerInjector.getInstance().inject(this);
    }

    @Module(includes = PegaAuthenticatorModule.class, injects = PegaAuthenticatorProvider.class)
    static class PegaAuthenticatorProviderModule {}
}
