/*
 * Activity plugin that sets up the application manager for its activity. The constructor adds
 * Module and ActivityModule to ContainerInjector, so onCreate can inject the fields from them;
 * onCreate then clears web view cookies, hands the webViewHolder view to WebViewManager and starts
 * the bootstrap. onPause flushes cookies to storage.
 */
package com.lanritec.mobile.applicationmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.applicationmanager.webview.WebViewManager;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.webview.internal.WebViewsCookiesCleaner;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class ApplicationManagerActivityPlugin extends ActivityPlugin {

	@Inject
	Activity								activity;
	@Inject
	ApplicationManagerService				applicationManagerService;
	@Inject
	ContainerConfiguration					configuration;
	@Inject
	WebViewManager							webViewManager;
	@Inject
	WebViewsCookiesCleaner					webViewsCookiesCleaner;

	public ApplicationManagerActivityPlugin(ActivityPluginContext context) {
		super(context);
		ContainerInjector.getInstance().addModule(new Module());
		ContainerInjector.getInstance().addModule(new ActivityModule((Activity)context.getActivityContext()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fields are null until this call, so it must come before the steps below.
		ContainerInjector.getInstance().inject(this);
		webViewsCookiesCleaner.clearCookies();
		webViewManager.setWebViewHolder((ViewGroup) activity.findViewById(R.id.webViewHolder));
		applicationManagerService.startBootstrap();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		// Needs CookieSyncManager.createInstance to have run earlier, as ActivityModule's provider
		// does.
		CookieSyncManager.getInstance().sync();
	}

}
