/*
 * Injects the fields of PegaAuthenticatorPlugin through Dagger 1. The provide key is null, so the
 * graph can inject an existing plugin but can never construct one. attach must run first to
 * resolve the PegaAuthenticator binding and the members binding of JavaScriptPlugin. injectMembers
 * then fills the authenticator field before passing the object on to the superclass injection.
 */
package com.lanritec.mobile.authentication.pega;

import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PegaAuthenticatorPlugin$$InjectAdapter extends Binding<PegaAuthenticatorPlugin>
{
    private Binding<PegaAuthenticator> authenticator;
    private Binding<JavaScriptPlugin> supertype;

    public PegaAuthenticatorPlugin$$InjectAdapter()
    {
        super(null, "members/com.lanritec.mobile.authentication.pega.PegaAuthenticatorPlugin", false, PegaAuthenticatorPlugin.class);
    }

    @Override
    public void attach(Linker linker)
    {
        authenticator = (Binding<PegaAuthenticator>)linker.requestBinding("com.lanritec.mobile.authentication.pega.PegaAuthenticator", PegaAuthenticatorPlugin.class, getClass().getClassLoader());
        // Requested without requiring injectable members and as a library binding, so linking
        // still works when the superclass declares no injections.
        supertype = (Binding<JavaScriptPlugin>)linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin", PegaAuthenticatorPlugin.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(authenticator);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(PegaAuthenticatorPlugin object)
    {
        object.authenticator = authenticator.get();
        supertype.injectMembers(object);
    }
}
