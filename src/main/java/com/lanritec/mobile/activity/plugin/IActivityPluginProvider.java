/*
 * Contract for building the list of activity plugins from a plugin context.
 */
package com.lanritec.mobile.activity.plugin;

import java.util.List;

public interface IActivityPluginProvider {

    List<ActivityPlugin> getPlugins(ActivityPluginContext activityPluginContext);
}
