/*
 * Dagger module that extends the BaseActivityModule graph for an activity, lists the plugin
 * classes it may inject, and provides one singleton CookieSyncManager built from the graph's
 * Context.
 */
package com.lanritec.mobile.applicationmanager;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieSyncManager;

import com.lanritec.mobile.applicationmanager.impl.BootstrapApplication;
import com.lanritec.mobile.applicationmanager.impl.PersistentWebApplication;
import com.lanritec.mobile.di.BaseActivityModule;
import com.lanritec.mobile.nativepageswitcher.NativePageSwitcher;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(
		injects = {
			ApplicationManager.class,
			ApplicationManagerActivityPlugin.class, BootstrapApplication.class,
			InterAppCommunicator.class, PersistentWebApplication.class, NativePageSwitcher.class
		},
		staticInjections = { ApplicationManagerUtils.class },
		library = true , addsTo = BaseActivityModule.class
)
public class ActivityModule {
	private final Activity activity;

	public ActivityModule(Activity activity) {
		this.activity = activity;
	}

	@Provides
	@Singleton
	CookieSyncManager provideCookieSyncManager(Context context) {
		// createInstance must have run before any CookieSyncManager.getInstance call, such as the
		// one in ApplicationManagerActivityPlugin.onPause, or Android throws
		// IllegalStateException.
		return CookieSyncManager.createInstance(context);
	}
}
