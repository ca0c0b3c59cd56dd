package com.lanritec.mobile;

import android.os.Bundle;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.configuration.HybridContainerConfigurator;
import com.lanritec.mobile.di.ContainerInjector;

import javax.inject.Inject;

/**
 * Configures the hybrid container when the activity is created: the user agent's part and the
 * Play Services check.
 */
public class HybridActivityPlugin extends ActivityPlugin {

    @Inject
    HybridContainerConfigurator hybridContainerConfigurator;

    public HybridActivityPlugin(ActivityPluginContext context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injected here rather than in the constructor, so the configurator field is null until
        // onCreate has run.
        ContainerInjector.getInstance().inject(this);
        hybridContainerConfigurator.configureHybridContainer();
    }
}
