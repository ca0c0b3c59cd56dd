/*
 * Describes AuthorizationCodeModule to the graph: the four types it may inject, listed by their
 * members keys, no static injections, and the included OAuth2Module. The constructor flags mark
 * the module as not overriding, complete and a library, and newModule supplies its instance.
 */
package com.lanritec.mobile.authentication.oidc;

import com.lanritec.mobile.authentication.pega.oauth2.OAuth2Module;
import dagger.internal.ModuleAdapter;

public final class AuthorizationCodeModule$$ModuleAdapter extends ModuleAdapter<AuthorizationCodeModule> {
  private static final String[] INJECTS = {
      "members/com.lanritec.mobile.authentication.oidc.AuthorizationCodeJavaScriptPlugin",
      "members/com.lanritec.mobile.authentication.oidc.AuthorizationCodeActivityPlugin",
      "members/com.lanritec.mobile.authentication.oidc.AuthorizationCodeAuthenticator",
      "members/com.lanritec.mobile.authentication.oidc.service.AuthorizationCodeService"
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class[0];
  private static final Class<?>[] INCLUDES = new Class[] {
      OAuth2Module.class
  };

  public AuthorizationCodeModule$$ModuleAdapter() {
    super(AuthorizationCodeModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public AuthorizationCodeModule newModule() {
    return new AuthorizationCodeModule();
  }
}
