/*
 * Fills the fields of an existing AuthorizationCodeActivityPlugin when it is passed to the
 * injector. attach resolves the AuthorizationCodeAuthenticator binding and the members binding of
 * ActivityPlugin. injectMembers sets the authenticator field and then hands the object to the
 * supertype binding for its inherited fields. attach must run before injectMembers.
 */
package com.lanritec.mobile.authentication.oidc;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<AuthorizationCodeActivityPlugin>} implementation which
 * satisfies Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the Members of this class.
 * </ul>
 *
 * For {@link AuthorizationCodeActivityPlugin}.
 */
public final class AuthorizationCodeActivityPlugin$$InjectAdapter extends Binding<AuthorizationCodeActivityPlugin> {
  private Binding<AuthorizationCodeAuthenticator> authenticator;
  private Binding<ActivityPlugin> supertype;

  public AuthorizationCodeActivityPlugin$$InjectAdapter() {
    // There is no provide key, so this binding only injects members and never constructs the
    // plugin.
    super(null, "members/com.lanritec.mobile.authentication.oidc.AuthorizationCodeActivityPlugin", false, AuthorizationCodeActivityPlugin.class);
  }

  @SuppressWarnings("unchecked") @Override public void attach(Linker linker) {
    authenticator = (Binding<AuthorizationCodeAuthenticator>)linker.requestBinding("com.lanritec.mobile.authentication.oidc.AuthorizationCodeAuthenticator", AuthorizationCodeActivityPlugin.class, getClass().getClassLoader());
    // The members/ key requests field injection for the ActivityPlugin superclass rather than a
    // provider of its instances.
    supertype = (Binding<ActivityPlugin>)linker.requestBinding("members/com.lanritec.mobile.activity.plugin.ActivityPlugin", AuthorizationCodeActivityPlugin.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersDependencies) {
    injectMembersDependencies.add(authenticator);
    injectMembersDependencies.add(supertype);
  }

  @Override public void injectMembers(AuthorizationCodeActivityPlugin object) {
    // The field is package-private, so this adapter can assign it directly from the same package.
    object.authenticator = authenticator.get();
    supertype.injectMembers(object);
  }

}
