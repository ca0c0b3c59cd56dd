/*
 * Injects the fields of an existing LocalAuthenticatorJavaScriptPlugin. The plugin is built by its
 * own constructor, which then passes it to the injector. attach resolves the LocalAuthenticator
 * binding and the members binding of JavaScriptPlugin. injectMembers then sets the authenticator
 * field and lets the supertype binding fill the inherited fields. attach must run before
 * injectMembers.
 */
package com.lanritec.mobile.authentication.local;

import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<LocalAuthenticatorJavaScriptPlugin>} implementation which
 * satisfies Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the Members of this class.
 * </ul>
 *
 * For {@link LocalAuthenticatorJavaScriptPlugin}.
 */
public final class LocalAuthenticatorJavaScriptPlugin$$InjectAdapter extends Binding<LocalAuthenticatorJavaScriptPlugin> {
  private Binding<LocalAuthenticator> authenticator;
  private Binding<JavaScriptPlugin> supertype;

  public LocalAuthenticatorJavaScriptPlugin$$InjectAdapter() {
    // With a null provide key, this binding can only inject members into an object it is handed.
    // It never creates the plugin.
    super(null, "members/com.lanritec.mobile.authentication.local.LocalAuthenticatorJavaScriptPlugin", false, LocalAuthenticatorJavaScriptPlugin.class);
  }

  @SuppressWarnings("unchecked") @Override public void attach(Linker linker) {
    authenticator = (Binding<LocalAuthenticator>)linker.requestBinding("com.lanritec.mobile.authentication.local.LocalAuthenticator", LocalAuthenticatorJavaScriptPlugin.class, getClass().getClassLoader());
    // The members/ prefix asks for field injection of the JavaScriptPlugin superclass, not for a
    // provider of JavaScriptPlugin instances.
    supertype = (Binding<JavaScriptPlugin>)linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin", LocalAuthenticatorJavaScriptPlugin.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersDependencies) {
    injectMembersDependencies.add(authenticator);
    injectMembersDependencies.add(supertype);
  }

  @Override public void injectMembers(LocalAuthenticatorJavaScriptPlugin object) {
    // The same package lets this adapter assign the package-private field directly.
    object.authenticator = authenticator.get();
    supertype.injectMembers(object);
  }

}
