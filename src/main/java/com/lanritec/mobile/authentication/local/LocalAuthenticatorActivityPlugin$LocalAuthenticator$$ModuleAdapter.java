/*
 * Describes the module nested in LocalAuthenticatorActivityPlugin to the injector. It lists the
 * members keys the module may inject and declares no static injections and no included modules.
 */
package com.lanritec.mobile.authentication.local;

import dagger.internal.ModuleAdapter;

/**
 * Module adapter for {@link LocalAuthenticatorActivityPlugin.LocalAuthenticator}.
 */
public final class LocalAuthenticatorActivityPlugin$LocalAuthenticator$$ModuleAdapter extends ModuleAdapter<LocalAuthenticatorActivityPlugin.LocalAuthenticator> {
  private static final String[] INJECTS = { "members/com.lanritec.mobile.authentication.local.LocalAuthenticatorActivityPlugin$LocalAuthenticator", "members/com.lanritec.mobile.authentication.local.LocalAuthenticatorJavaScriptPlugin", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public LocalAuthenticatorActivityPlugin$LocalAuthenticator$$ModuleAdapter() {
    super(LocalAuthenticatorActivityPlugin.LocalAuthenticator.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }
}
