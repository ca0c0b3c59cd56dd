/*
 * Supplies members injection for AuthorizationCodeJavaScriptPlugin, which the graph cannot
 * construct itself: the provide key is null and the binding is not a singleton. attach resolves
 * the authenticator and the JavaScriptPlugin members binding, and injectMembers sets the field
 * before delegating to the superclass binding.
 */
package com.lanritec.mobile.authentication.oidc;

import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class AuthorizationCodeJavaScriptPlugin$$InjectAdapter extends Binding<AuthorizationCodeJavaScriptPlugin> {
  private Binding<AuthorizationCodeAuthenticator> authenticator;
  private Binding<JavaScriptPlugin> supertype;

  public AuthorizationCodeJavaScriptPlugin$$InjectAdapter() {
    super(null, "members/com.lanritec.mobile.authentication.oidc.AuthorizationCodeJavaScriptPlugin", false, AuthorizationCodeJavaScriptPlugin.class);
  }

  @Override public void attach(Linker linker) {
    authenticator = (Binding<AuthorizationCodeAuthenticator>) linker.requestBinding("com.lanritec.mobile.authentication.oidc.AuthorizationCodeAuthenticator", AuthorizationCodeJavaScriptPlugin.class, getClass().getClassLoader());
    // The trailing false and true tell the linker that the superclass need not declare injectable
    // members of its own and may be a library binding.
    supertype = (Binding<JavaScriptPlugin>) linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin", AuthorizationCodeJavaScriptPlugin.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersBindingsWithDeps) {
    injectMembersBindingsWithDeps.add(authenticator);
    injectMembersBindingsWithDeps.add(supertype);
  }

  @Override public void injectMembers(AuthorizationCodeJavaScriptPlugin object) {
    object.authenticator = authenticator.get();
    supertype.injectMembers(object);
  }
}
