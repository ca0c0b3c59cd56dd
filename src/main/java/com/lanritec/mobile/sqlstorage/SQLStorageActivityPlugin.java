package com.lanritec.mobile.sqlstorage;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.ContainerInjector;

/**
 * Adds the SQL storage's module, which the page's plugin and the client store's storage need.
 */
public class SQLStorageActivityPlugin extends ActivityPlugin {

    public SQLStorageActivityPlugin(ActivityPluginContext context) {
        super(context);
        // Added in the constructor, so the module is in the container as soon as this plugin
        // exists.
        ContainerInjector.getInstance().addModule(new SQLStorageModule());
    }
}
