/*
 * Wraps the main activity's Context so plugins can reach it through the ActivityPluginContext
 * interface. The context is fixed at construction and returned unchanged.
 */
package com.lanritec.mobile.activity.plugin.internal;

import android.content.Context;

import com.lanritec.mobile.activity.plugin.ActivityPluginContext;

public class ActivityPluginContextImpl implements ActivityPluginContext {

	private final Context mainActivityContext;

	public ActivityPluginContextImpl(Context mainActivityContext) {
		this.mainActivityContext = mainActivityContext;
	}

	@Override
	public Context getActivityContext() {
		return mainActivityContext;
	}
}
