/*
 * Member-injects ApplicationManagerActivityPlugin, whose constructor needs an
 * ActivityPluginContext and so cannot be called by Dagger. attach asks the linker for six
 * bindings: five for the plugin's @Inject fields and one for the ActivityPlugin superclass
 * members. getDependencies reports all six as members-injection dependencies, and injectMembers,
 * which needs attach to have run first, writes the fields and then delegates to the superclass
 * binding.
 */
package com.lanritec.mobile.applicationmanager;

import android.app.Activity;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.applicationmanager.webview.WebViewManager;
import com.lanritec.mobile.webview.internal.WebViewsCookiesCleaner;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code binding} for {@code com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin} instances.
 */
public final class ApplicationManagerActivityPlugin$$InjectAdapter extends
		Binding<com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin> {
	/**
	 * Each field stays null until attach; injectMembers calls get on every one of them.
	 */
	private Binding<WebViewManager>			webViewManager;
	private Binding<ApplicationManagerService>			applicationManagerService;
	private Binding<ContainerConfiguration>				configuration;
	private Binding<WebViewsCookiesCleaner>				webViewsCookiesCleaner;
	private Binding<Activity>							activity;
	private Binding<ActivityPlugin>						supertype;

	/**
	 * Creates a new binding to {@code com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin}
	 * instances.
	 */
	public ApplicationManagerActivityPlugin$$InjectAdapter() {
		// Null provide key and singleton false: the binding cannot create plugins, only fill
		// existing ones.
		super(null, "members/com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin",
				false,
				com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin.class);
	}

	/**
	 * Dependencies of this binding.
	 */
	@Override
	public void attach(final Linker linker) {
		// Keys are plain type names, so each field receives whatever the graph provides for that
		// type rather than members injection of it.
		webViewManager = (Binding<WebViewManager>) linker.requestBinding(
				"com.lanritec.mobile.applicationmanager.webview.WebViewManager",
				ApplicationManagerActivityPlugin.class, getClass().getClassLoader());
		applicationManagerService = (Binding<ApplicationManagerService>) linker.requestBinding(
				"com.lanritec.mobile.applicationmanager.ApplicationManagerService",
				ApplicationManagerActivityPlugin.class, getClass().getClassLoader());
		configuration = (Binding<ContainerConfiguration>) linker.requestBinding(
				"com.lanritec.mobile.ContainerConfiguration", ApplicationManagerActivityPlugin.class, getClass()
						.getClassLoader());
		webViewsCookiesCleaner = (Binding<WebViewsCookiesCleaner>) linker.requestBinding(
				"com.lanritec.mobile.webview.internal.WebViewsCookiesCleaner",
				ApplicationManagerActivityPlugin.class, getClass().getClassLoader());
		activity = (Binding<Activity>) linker.requestBinding("android.app.Activity",
				ApplicationManagerActivityPlugin.class, getClass().getClassLoader());
		// The members/ prefix requests injection of inherited ActivityPlugin fields; the two
		// flags, mustHaveInjections false and library true, let it resolve even when the
		// superclass has none.
		supertype = (Binding<ActivityPlugin>) linker.requestBinding(
				"members/com.lanritec.mobile.activity.plugin.ActivityPlugin",
				ApplicationManagerActivityPlugin.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Provide the transitive dependencies of {@code ApplicationManagerActivityPlugin}.
	 */
	@Override
	public void getDependencies(final Set<Binding<?>> getBindings,
			final Set<Binding<?>> injectMembersBindings) {
		// Nothing here is needed to construct the plugin, so every binding goes into the
		// members-injection set.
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
		// These writes reach package-private fields, so this adapter must stay in the plugin's
		// package.
		applicationManagerActivityPlugin.webViewManager = webViewManager.get();
		applicationManagerActivityPlugin.applicationManagerService = applicationManagerService.get();
		applicationManagerActivityPlugin.configuration = configuration.get();
		applicationManagerActivityPlugin.webViewsCookiesCleaner = webViewsCookiesCleaner.get();
		applicationManagerActivityPlugin.activity = activity.get();
		// Inherited members are filled last, after the subclass fields.
		supertype.injectMembers(applicationManagerActivityPlugin);
	}
}
