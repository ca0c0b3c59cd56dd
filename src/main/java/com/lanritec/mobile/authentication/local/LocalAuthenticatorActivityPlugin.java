/*
 * Activity plugin whose constructor adds a module to the shared ContainerInjector. That module
 * lets local-authentication types be injected on top of BaseActivityModule.
 */
package com.lanritec.mobile.authentication.local;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.BaseActivityModule;
import com.lanritec.mobile.di.ContainerInjector;
import dagger.Module;

public class LocalAuthenticatorActivityPlugin extends ActivityPlugin {

    public LocalAuthenticatorActivityPlugin(ActivityPluginContext context) {
        super(context);

        ContainerInjector.getInstance().addModule(new LocalAuthenticatorActivityPlugin.LocalAuthenticator());
    }

    /**
     * Inside this class, the name LocalAuthenticator refers to this nested class rather than the
     * authenticator. That is why the module adapter's INJECTS lists the nested class next to the
     * JavaScript plugin.
     */
    @Module(
            library = true,
            injects = {
                    LocalAuthenticator.class,
                    LocalAuthenticatorJavaScriptPlugin.class
            },
            addsTo = BaseActivityModule.class
    )
    class LocalAuthenticator {
        /* Dummy class used in injection */
    }
}
