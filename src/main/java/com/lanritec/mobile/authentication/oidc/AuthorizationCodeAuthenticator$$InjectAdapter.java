/*
 * Wires AuthorizationCodeAuthenticator into the Dagger object graph through its constructor. The
 * linker first calls attach to resolve the four dependency bindings, then get builds an
 * authenticator from their values. getDependencies reports the same four bindings so the graph can
 * validate and link them. get relies on attach having run, since the binding fields stay null
 * until then.
 */
package com.lanritec.mobile.authentication.oidc;

import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.authentication.oidc.request.RevokeTokensRequestHandler;
import com.lanritec.mobile.authentication.oidc.request.UserInfoRequestHandler;
import com.lanritec.mobile.authentication.oidc.service.AuthorizationCodeService;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class AuthorizationCodeAuthenticator$$InjectAdapter extends Binding<AuthorizationCodeAuthenticator> {
  private Binding<AuthorizationCodeService> oAuth2Service;
  private Binding<UserInfoRequestHandler> userInfoRequestHandler;
  private Binding<RevokeTokensRequestHandler> revokeTokensRequestHandler;
  private Binding<SharedPreferencesKeyStorage> preferencesKeyStorage;

  public AuthorizationCodeAuthenticator$$InjectAdapter() {
    // Registers the binding under both the provide key and the members key of the class; true
    // marks it as a singleton, matching the class's Singleton annotation, so the graph shares one
    // authenticator.
    super("com.lanritec.mobile.authentication.oidc.AuthorizationCodeAuthenticator", "members/com.lanritec.mobile.authentication.oidc.AuthorizationCodeAuthenticator", true, AuthorizationCodeAuthenticator.class);
  }

  @Override public void attach(Linker linker) {
    // Each request names the authenticator as the type requiring it, so a missing binding is
    // reported against that class; the unchecked cast depends on the key string naming the field's
    // type.
    oAuth2Service = (Binding<AuthorizationCodeService>) linker.requestBinding("com.lanritec.mobile.authentication.oidc.service.AuthorizationCodeService", AuthorizationCodeAuthenticator.class, getClass().getClassLoader());
    userInfoRequestHandler = (Binding<UserInfoRequestHandler>) linker.requestBinding("com.lanritec.mobile.authentication.oidc.request.UserInfoRequestHandler", AuthorizationCodeAuthenticator.class, getClass().getClassLoader());
    revokeTokensRequestHandler = (Binding<RevokeTokensRequestHandler>) linker.requestBinding("com.lanritec.mobile.authentication.oidc.request.RevokeTokensRequestHandler", AuthorizationCodeAuthenticator.class, getClass().getClassLoader());
    preferencesKeyStorage = (Binding<SharedPreferencesKeyStorage>) linker.requestBinding("com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage", AuthorizationCodeAuthenticator.class, getClass().getClassLoader());
  }

  @Override public AuthorizationCodeAuthenticator get() {
    // Argument order must match the constructor's parameters; with the singleton flag set above,
    // the graph reuses the first instance built here.
    return new AuthorizationCodeAuthenticator(oAuth2Service.get(), userInfoRequestHandler.get(), revokeTokensRequestHandler.get(), preferencesKeyStorage.get());
  }

  @Override public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersBindingsWithDeps) {
    // Only the first set is filled, because all four are constructor dependencies; the second set,
    // meant for member-injection dependencies, is left unchanged.
    injectMembersBindings.add(oAuth2Service);
    injectMembersBindings.add(userInfoRequestHandler);
    injectMembersBindings.add(revokeTokensRequestHandler);
    injectMembersBindings.add(preferencesKeyStorage);
  }
}
