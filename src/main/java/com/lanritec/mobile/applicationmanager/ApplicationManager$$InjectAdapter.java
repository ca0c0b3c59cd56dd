package com.lanritec.mobile.applicationmanager;

import com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@code binding} for {@code com.lanritec.mobile.applicationmanager.ApplicationManager} instances.
 */
public final class ApplicationManager$$InjectAdapter extends b_2<ApplicationManager> {
	/**
	 * The fields are filled in attach and read in injectMembers, so attach must run before any
	 * injection.
	 */
	private b_2<ApplicationManagerService> applicationManagerService;
	private b_2<HCAppCache>							   appCache;
	private b_2<JavaScriptPlugin>			   supertype;

	/**
	 * Creates a new binding to {@code com.lanritec.mobile.applicationmanager.ApplicationManager}
	 * instances.
	 */
	public ApplicationManager$$InjectAdapter() {
		// The null provide key means this binding only injects members and cannot construct
		// ApplicationManager; the constructor needs a JavaScriptPluginContext that the graph does
		// not supply.
		super(null, "members/com.lanritec.mobile.applicationmanager.ApplicationManager",
				false, ApplicationManager.class);
	}

	/**
	 * Dependencies of this binding.
	 */
	@Override
	public void attach(final Linker linker) {
		applicationManagerService = (b_2<ApplicationManagerService>) linker.a(
				"com.lanritec.mobile.applicationmanager.ApplicationManagerService", ApplicationManager.class, getClass()
						.getClassLoader());
		appCache = (b_2<HCAppCache>) linker
				.a("com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache",ApplicationManager.class,
					getClass().getClassLoader());
		// Links the JavaScriptPlugin members binding so that superclass fields are injected; the
		// two flags make it optional and non-library.
		supertype = (b_2<JavaScriptPlugin>) linker.a(
				"members/com.lanritec.mobile.plugin.JavaScriptPlugin", ApplicationManager.class,
				getClass()
						.getClassLoader(),
						false, true);
	}

	/**
	 * Provide the transitive dependencies of {@code ApplicationManager}.
	 */
	@Override
	public void getDependencies(final Set<b_2<?>> getBindings, final Set<b_2<?>> injectMembersBindings) {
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
		// Superclass members are injected after this class's own fields.
		supertype.injectMembers(applicationManager);
	}

}
