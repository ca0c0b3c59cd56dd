/*
 * Registers the server authenticator's bindings with the shared injector when the plugin is
 * created.
 */
package com.lanritec.mobile.authentication.pega;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.ContainerInjector;

/**
 * Adds the server authenticator's module, which the page's plugin needs.
 */
public class PegaAuthenticatorActivityPlugin extends ActivityPlugin {

    public PegaAuthenticatorActivityPlugin(ActivityPluginContext context) {
        super(context);
        // Each construction adds the module again, so the bindings exist before the page plugin's
        // members are injected.
        ContainerInjector.getInstance().addModule(new PegaAuthenticatorModule());
    }
}
