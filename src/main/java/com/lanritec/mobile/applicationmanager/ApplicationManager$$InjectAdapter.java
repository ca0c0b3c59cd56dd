/*
 * Member-injects ApplicationManager, which is built by its own constructor and then handed to
 * Dagger. attach resolves the service, the HCAppCache and the JavaScriptPlugin superclass binding;
 * injectMembers then copies the two values into the package-private fields and lets the superclass
 * binding fill inherited members.
 */
package com.lanritec.mobile.applicationmanager;

import com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code binding} for {@code com.lanritec.mobile.applicationmanager.ApplicationManager} instances.
 */
public final class ApplicationManager$$InjectAdapter extends Binding<ApplicationManager> {
	private Binding<ApplicationManagerService> applicationManagerService;
	private Binding<HCAppCache>							   appCache;
	private Binding<JavaScriptPlugin>			   supertype;

	/**
	 * Creates a new binding to {@code com.lanritec.mobile.applicationmanager.ApplicationManager}
	 * instances.
	 */
	public ApplicationManager$$InjectAdapter() {
		// No provide key and not singleton: this binding only injects members into objects created
		// elsewhere.
		super(null, "members/com.lanritec.mobile.applicationmanager.ApplicationManager",
				false, ApplicationManager.class);
	}

	/**
	 * Dependencies of this binding.
	 */
	@Override
	public void attach(final Linker linker) {
		applicationManagerService = (Binding<ApplicationManagerService>) linker.requestBinding(
				"com.lanritec.mobile.applicationmanager.ApplicationManagerService", ApplicationManager.class, getClass()
						.getClassLoader());
		appCache = (Binding<HCAppCache>) linker
				.requestBinding("com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache",ApplicationManager.class,
					getClass().getClassLoader());
		// A members key with the extra flags, mustHaveInjections false and library true, lets the
		// superclass resolve even if it has no injectable fields of its own.
		supertype = (Binding<JavaScriptPlugin>) linker.requestBinding(
				"members/com.lanritec.mobile.plugin.JavaScriptPlugin", ApplicationManager.class,
				getClass()
						.getClassLoader(),
						false, true);
	}

	/**
	 * Provide the transitive dependencies of {@code ApplicationManager}.
	 */
	@Override
	public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
		// All three are needed only during member injection, so none go into getBindings.
		injectMembersBindings.add(applicationManagerService	);
		injectMembersBindings.add(appCache);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Injects dependencies into {@code applicationManager}.
	 */
	@Override
	public void injectMembers(final ApplicationManager applicationManager) {
		applicationManager.applicationManagerService = applicationManagerService.get();
		applicationManager.appCache = appCache.get();
		// Superclass members are injected after the subclass fields.
		supertype.injectMembers(applicationManager);
	}

}
