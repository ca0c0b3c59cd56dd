/*
 * Describes PegaAuthenticatorProviderModule to Dagger 1 in the same terms as its @Module
 * annotation: it may inject PegaAuthenticatorProvider and it includes PegaAuthenticatorModule. The
 * flags passed to the superclass mark it as complete, not overriding and not a library, with no
 * static injections. newModule supplies the empty module instance.
 */
package com.lanritec.mobile.authentication.pega;

import dagger.internal.ModuleAdapter;

public final class PegaAuthenticatorProvider$PegaAuthenticatorProviderModule$$ModuleAdapter extends ModuleAdapter<PegaAuthenticatorProvider.PegaAuthenticatorProviderModule>
{
    private static final String[] INJECTS = { "members/com.lanritec.mobile.authentication.pega.PegaAuthenticatorProvider", };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {};
    private static final Class<?>[] INCLUDES = new Class<?>[] { PegaAuthenticatorModule.class, };

    public PegaAuthenticatorProvider$PegaAuthenticatorProviderModule$$ModuleAdapter()
    {
        super(PegaAuthenticatorProvider.PegaAuthenticatorProviderModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }

    @Override
    public PegaAuthenticatorProvider.PegaAuthenticatorProviderModule newModule()
    {
        return new PegaAuthenticatorProvider.PegaAuthenticatorProviderModule();
    }
}
