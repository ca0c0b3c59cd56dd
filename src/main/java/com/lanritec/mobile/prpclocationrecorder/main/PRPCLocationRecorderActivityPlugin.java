package com.lanritec.mobile.prpclocationrecorder.main;

import android.os.Bundle;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.prpclocationrecorder.main.accmanager.AccountManagerEventHandler;

import javax.inject.Inject;

/**
 * Adds the location recorder's module and, while the activity lives, lets the account's opening
 * and closing reach the trackers and the sender.
 */
public class PRPCLocationRecorderActivityPlugin extends ActivityPlugin {

    @Inject
    AccountManagerEventHandler accountManagerEventHandler;

    public PRPCLocationRecorderActivityPlugin(ActivityPluginContext context) {
        super(context);
        // Added in the constructor so that the module is in the graph before onCreate injects this
        // plugin.
        ContainerInjector.getInstance().addModule(new Module());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ContainerInjector.getInstance().inject(this);
        // Paired with unregister in onDestroy.
        accountManagerEventHandler.register();
    }

    @Override
    public void onDestroy() {
        accountManagerEventHandler.unregister();
    }
}
