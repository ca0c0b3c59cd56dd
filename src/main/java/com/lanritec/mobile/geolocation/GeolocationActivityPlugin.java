/*
 * Activity plugin whose only job is to register the geolocation Dagger Module with the shared
 * ContainerInjector when it is constructed.
 */
package com.lanritec.mobile.geolocation;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.ContainerInjector;

public class GeolocationActivityPlugin extends ActivityPlugin {
	public GeolocationActivityPlugin(ActivityPluginContext context) {
		super(context);

		ContainerInjector.getInstance().addModule(new Module());
	}
}
