/*
 * Builds the activity plugin list by loading a provider class by reflection from a fixed name and
 * asking it for plugins. When that class is missing or cannot be created, callers get an empty
 * list instead.
 */
package com.lanritec.mobile.activity.plugin.internal;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.activity.plugin.IActivityPluginProvider;

import java.util.ArrayList;
import java.util.List;

public class ActivityPluginFactory {

	private ActivityPluginFactory() {
		// private empty constructor to prevent instantiation attempt
	}

	public static List<ActivityPlugin> createPlugins(ActivityPluginContext pluginContext) {
		List<ActivityPlugin> activityPlugins;
		try {
			// asSubclass lets the loaded class be used as an IActivityPluginProvider type.
			// newInstance below needs an accessible no-argument constructor.
			Class<? extends IActivityPluginProvider> activityPluginClazz = Class.forName("com.lanritec.mobile.activity.plugin.ActivityPluginProvider")
                    .asSubclass(IActivityPluginProvider.class);
			IActivityPluginProvider plugProvider = activityPluginClazz.newInstance();
			activityPlugins = plugProvider.getPlugins(pluginContext);
		} catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InstantiationException e) {
			ALog.e("ActivityPluginFactory", "Failed to load plugin provider: com.lanritec.mobile.activity.plugin.ActivityPluginProvider", e);
			activityPlugins = new ArrayList<>();
		}
		return activityPlugins;
	}
}
