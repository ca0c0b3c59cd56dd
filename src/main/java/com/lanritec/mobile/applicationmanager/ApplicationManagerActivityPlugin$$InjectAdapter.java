package com.lanritec.mobile.applicationmanager;

import android.app.Activity;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.applicationmanager.webview.WebViewManager;
import com.lanritec.mobile.webview.internal.WebViewsCookiesCleaner;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@code binding} for {@code com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin} instances.
 */
public final class ApplicationManagerActivityPlugin$$InjectAdapter extends
		b_2<com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin> {
	/**
	 * Each field is a link to one dependency, resolved in attach and read in injectMembers.
	 */
	private b_2<WebViewManager>			webViewManager;
	private b_2<ApplicationManagerService>			applicationManagerService;
	private b_2<ContainerConfiguration>				configuration;
	private b_2<WebViewsCookiesCleaner>				webViewsCookiesCleaner;
	private b_2<Activity>							activity;
	private b_2<ActivityPlugin>						supertype;

	/**
	 * Creates a new binding to {@code com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin}
	 * instances.
	 */
	public ApplicationManagerActivityPlugin$$InjectAdapter() {
		// The null provide key means this binding only injects members: the plugin's constructor
		// needs an ActivityPluginContext, so the binding cannot construct the plugin.
		super(null, "members/com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin",
				false,
				com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin.class);
	}

	/**
	 * Dependencies of this binding.
	 */
	@Override
	public void attach(final Linker linker) {
		// Every lookup names this plugin class as the requester, so a missing binding is reported
		// against it.
		webViewManager = (b_2<WebViewManager>) linker.a(
				"com.lanritec.mobile.applicationmanager.webview.WebViewManager",
				ApplicationManagerActivityPlugin.class, getClass().getClassLoader());
		applicationManagerService = (b_2<ApplicationManagerService>) linker.a(
				"com.lanritec.mobile.applicationmanager.ApplicationManagerService",
				ApplicationManagerActivityPlugin.class, getClass().getClassLoader());
		configuration = (b_2<ContainerConfiguration>) linker.a(
				"com.lanritec.mobile.ContainerConfiguration", ApplicationManagerActivityPlugin.class, getClass()
						.getClassLoader());
		webViewsCookiesCleaner = (b_2<WebViewsCookiesCleaner>) linker.a(
				"com.lanritec.mobile.webview.internal.WebViewsCookiesCleaner",
				ApplicationManagerActivityPlugin.class, getClass().getClassLoader());
		// Activity must be supplied by a module in the graph, since no provider for it is declared
		// here.
		activity = (b_2<Activity>) linker.a("android.app.Activity",
				ApplicationManagerActivityPlugin.class, getClass().getClassLoader());
		// The false and true flags make the superclass members binding optional and non-library.
		// This lets ActivityPlugin fields be injected without a module having to declare it.
		supertype = (b_2<ActivityPlugin>) linker.a(
				"members/com.lanritec.mobile.activity.plugin.ActivityPlugin",
				ApplicationManagerActivityPlugin.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Provide the transitive dependencies of {@code ApplicationManagerActivityPlugin}.
	 */
	@Override
	public void getDependencies(final Set<b_2<?>> getBindings,
			final Set<b_2<?>> injectMembersBindings) {
		// All links are members dependencies, because this binding never constructs an instance
		// through get.
		injectMembersBindings.add(webViewManager);
		injectMembersBindings.add(applicationManagerService);
		injectMembersBindings.add(configuration);
		injectMembersBindings.add(webViewsCookiesCleaner);
		injectMembersBindings.add(activity);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Injects dependencies into {@code applicationManagerActivityPlugin}.
	 */
	@Override
	public void injectMembers(
			final com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin applicationManagerActivityPlugin) {
		// Fields are assigned directly, so they must stay package-private or wider for this
		// adapter to reach them.
		applicationManagerActivityPlugin.webViewManager = webViewManager.get();
		applicationManagerActivityPlugin.applicationManagerService = applicationManagerService.get();
		applicationManagerActivityPlugin.configuration = configuration.get();
		applicationManagerActivityPlugin.webViewsCookiesCleaner = webViewsCookiesCleaner.get();
		applicationManagerActivityPlugin.activity = activity.get();
		// Superclass injection runs last, after the subclass fields have been set.
		supertype.injectMembers(applicationManagerActivityPlugin);
	}
}
