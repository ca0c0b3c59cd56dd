package com.lanritec.mobile.activity.plugin;

import android.content.Context;

/**
 * 
 * @interface com.lanritec.mobile.activity.plugin.ActivityPluginContext
 * 
 * The context used to configure a plugin and deliver any context sensitive resources/information
 * required by the plugin.
 * 
 * Gives the plugin access to the context of the activity it is attached to.
 * 
 */
public interface ActivityPluginContext {
    /**
     * Returns the activity the plugins are attached to, as passed to ActivityPluginContextImpl.
     */
    Context getActivityContext();
}
