package com.lanritec.mobile.authentication.oidc;

import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Members-only adapter: the plugin is built by its own constructor, so the key is null and only
 * fields are injected.
 */
public final class AuthorizationCodeJavaScriptPlugin$$InjectAdapter extends b_2<AuthorizationCodeJavaScriptPlugin> {
  private b_2<AuthorizationCodeAuthenticator> authenticator;
  private b_2<JavaScriptPlugin> supertype;

  public AuthorizationCodeJavaScriptPlugin$$InjectAdapter() {
    super(null, "members/com.lanritec.mobile.authentication.oidc.AuthorizationCodeJavaScriptPlugin", false, AuthorizationCodeJavaScriptPlugin.class);
  }

  @Override public void attach(Linker linker) {
    authenticator = (b_2<AuthorizationCodeAuthenticator>) linker.a("com.lanritec.mobile.authentication.oidc.AuthorizationCodeAuthenticator", AuthorizationCodeJavaScriptPlugin.class, getClass().getClassLoader());
    // The supertype binding lets JavaScriptPlugin's own injected members be filled in too.
    supertype = (b_2<JavaScriptPlugin>) linker.a("members/com.lanritec.mobile.plugin.JavaScriptPlugin", AuthorizationCodeJavaScriptPlugin.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<b_2<?>> injectMembersBindings, Set<b_2<?>> injectMembersBindingsWithDeps) {
    injectMembersBindingsWithDeps.add(authenticator);
    injectMembersBindingsWithDeps.add(supertype);
  }

  @Override public void injectMembers(AuthorizationCodeJavaScriptPlugin object) {
    // The field is set first, then the superclass members are injected.
    object.authenticator = authenticator.get();
    supertype.injectMembers(object);
  }
}
