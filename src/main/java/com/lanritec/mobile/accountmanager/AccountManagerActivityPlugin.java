/*
 * Ties the account database to the activity's lifetime by calling the injected service on create
 * and on destroy.
 */
package com.lanritec.mobile.accountmanager;

import android.os.Bundle;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.ContainerInjector;

import javax.inject.Inject;

/**
 * Opens the accounts' database when the activity is created and closes it when it is destroyed.
 */
public class AccountManagerActivityPlugin extends ActivityPlugin {

    @Inject
    AccountManagerService accountManagerService;

    public AccountManagerActivityPlugin(ActivityPluginContext context) {
        super(context);
        // Injected in the constructor so the service is present when onCreate runs.
        ContainerInjector.getInstance().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        accountManagerService.initializeDatabase();
    }

    @Override
    public void onDestroy() {
        accountManagerService.cleanUpOnDestroy();
    }
}
