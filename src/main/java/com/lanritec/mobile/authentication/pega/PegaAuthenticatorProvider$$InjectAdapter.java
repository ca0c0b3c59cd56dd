/*
 * Lets the Dagger 1 graph both construct and inject PegaAuthenticatorProvider. get builds one
 * through the no-argument constructor and then sets its pegaAuthenticator field from the binding
 * resolved in attach. That single dependency is listed as a members-injection dependency because
 * only injectMembers uses it. The binding is not a singleton, so each get returns a new provider.
 */
package com.lanritec.mobile.authentication.pega;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PegaAuthenticatorProvider$$InjectAdapter extends Binding<PegaAuthenticatorProvider>
{
    private Binding<PegaAuthenticator> pegaAuthenticator;

    public PegaAuthenticatorProvider$$InjectAdapter()
    {
        super("com.lanritec.mobile.authentication.pega.PegaAuthenticatorProvider", "members/com.lanritec.mobile.authentication.pega.PegaAuthenticatorProvider", false, PegaAuthenticatorProvider.class);
    }

    @Override
    public void attach(Linker linker)
    {
        pegaAuthenticator = (Binding<PegaAuthenticator>)linker.requestBinding("com.lanritec.mobile.authentication.pega.PegaAuthenticator", PegaAuthenticatorProvider.class, getClass().getClassLoader());
    }

    @Override
    public PegaAuthenticatorProvider get()
    {
        PegaAuthenticatorProvider result = new PegaAuthenticatorProvider();
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(pegaAuthenticator);
    }

    @Override
    public void injectMembers(PegaAuthenticatorProvider object)
    {
        object.pegaAuthenticator = pegaAuthenticator.get();
    }
}
