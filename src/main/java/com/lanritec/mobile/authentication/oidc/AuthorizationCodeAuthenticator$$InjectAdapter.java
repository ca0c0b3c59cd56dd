package com.lanritec.mobile.authentication.oidc;

import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import com.lanritec.mobile.authentication.oidc.request.RevokeTokensRequestHandler;
import com.lanritec.mobile.authentication.oidc.request.UserInfoRequestHandler;
import com.lanritec.mobile.authentication.oidc.service.AuthorizationCodeService;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Dagger adapter that builds the singleton authenticator through its constructor; the final true
 * in the super call marks it as a singleton.
 */
public final class AuthorizationCodeAuthenticator$$InjectAdapter extends b_2<AuthorizationCodeAuthenticator> {
  private b_2<AuthorizationCodeService> oAuth2Service;
  private b_2<UserInfoRequestHandler> userInfoRequestHandler;
  private b_2<RevokeTokensRequestHandler> revokeTokensRequestHandler;
  private b_2<SharedPreferencesKeyStorage> preferencesKeyStorage;

  public AuthorizationCodeAuthenticator$$InjectAdapter() {
    super("com.lanritec.mobile.authentication.oidc.AuthorizationCodeAuthenticator", "members/com.lanritec.mobile.authentication.oidc.AuthorizationCodeAuthenticator", true, AuthorizationCodeAuthenticator.class);
  }

  @Override public void attach(Linker linker) {
    // Each binding is looked up by its key string, which must match the dependency's fully
    // qualified class name.
    oAuth2Service = (b_2<AuthorizationCodeService>) linker.a("com.lanritec.mobile.authentication.oidc.service.AuthorizationCodeService", AuthorizationCodeAuthenticator.class, getClass().getClassLoader());
    userInfoRequestHandler = (b_2<UserInfoRequestHandler>) linker.a("com.lanritec.mobile.authentication.oidc.request.UserInfoRequestHandler", AuthorizationCodeAuthenticator.class, getClass().getClassLoader());
    revokeTokensRequestHandler = (b_2<RevokeTokensRequestHandler>) linker.a("com.lanritec.mobile.authentication.oidc.request.RevokeTokensRequestHandler", AuthorizationCodeAuthenticator.class, getClass().getClassLoader());
    preferencesKeyStorage = (b_2<SharedPreferencesKeyStorage>) linker.a("com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage", AuthorizationCodeAuthenticator.class, getClass().getClassLoader());
  }

  @Override public AuthorizationCodeAuthenticator get() {
    // Argument order must match the constructor: service, user info handler, revoke handler, key
    // storage.
    return new AuthorizationCodeAuthenticator(oAuth2Service.get(), userInfoRequestHandler.get(), revokeTokensRequestHandler.get(), preferencesKeyStorage.get());
  }

  /**
   * All four dependencies are constructor inputs, so they go in the first set; none are field
   * injections.
   */
  @Override public void getDependencies(Set<b_2<?>> injectMembersBindings, Set<b_2<?>> injectMembersBindingsWithDeps) {
    injectMembersBindings.add(oAuth2Service);
    injectMembersBindings.add(userInfoRequestHandler);
    injectMembersBindings.add(revokeTokensRequestHandler);
    injectMembersBindings.add(preferencesKeyStorage);
  }
}
