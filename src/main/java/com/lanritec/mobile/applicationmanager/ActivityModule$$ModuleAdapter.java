/*
 * Describes ActivityModule to Dagger's runtime: the types it member-injects, the class that gets
 * static injection, and one provides binding. getBindings registers
 * ProvideCookieSyncManagerProvidesAdapter under the CookieSyncManager key; the linker then calls
 * attach to resolve its Context dependency, and only after that can get call the module's
 * provideCookieSyncManager.
 */
package com.lanritec.mobile.applicationmanager;

import android.content.Context;
import android.webkit.CookieSyncManager;

import dagger.internal.Linker;
import dagger.internal.ProvidesBinding;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

import java.util.Set;

/**
 * A manifest of {@code @Provides} methods for {@link com.lanritec.mobile.applicationmanager.ActivityModule}.
 */
public final class ActivityModule$$ModuleAdapter extends ModuleAdapter<ActivityModule> {

	/**
	 * The types whose members are injected by this module.
	 */
	private static final String[] INJECTS = { "members/com.lanritec.mobile.applicationmanager.ApplicationManager",
			"members/com.lanritec.mobile.applicationmanager.ApplicationManagerActivityPlugin",
			"members/com.lanritec.mobile.applicationmanager.impl.BootstrapApplication",
			"members/com.lanritec.mobile.applicationmanager.InterAppCommunicator",
			"members/com.lanritec.mobile.applicationmanager.impl.PersistentWebApplication",
			"members/com.lanritec.mobile.nativepageswitcher.NativePageSwitcher",

	};

	/** The static methods necessary to initialize {@link com.lanritec.mobile.applicationmanager.ActivityModule}. */
	private static final Class<?>[] STATIC_INJECTIONS = { ApplicationManagerUtils.class };

	/**
	 * The modules included by {@link com.lanritec.mobile.applicationmanager.ActivityModule}.
	 */
	private static final Class<?>[] INCLUDES = {};

	/** A binding to {@code android.webkit.CookieSyncManager}. */
	public static final class ProvideCookieSyncManagerProvidesAdapter extends
			ProvidesBinding<CookieSyncManager> {
		/**
		 * Module instance whose provide method get delegates to.
		 */
		private final ActivityModule module;
		/**
		 * Null until attach runs; get dereferences it, so calling get before attach fails.
		 */
		private Binding<Context>		 context;

		public ProvideCookieSyncManagerProvidesAdapter(final ActivityModule module) {
			// Key, a singleton flag of true to match the method's @Singleton, then the declaring
			// module and method name.
			super("android.webkit.CookieSyncManager", true,
					"com.lanritec.mobile.applicationmanager.ActivityModule", "provideCookieSyncManager");
			this.module = module;
			// Marks the binding as library, matching library = true on the module.
			setLibrary(true);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void attach(final Linker linker) {
			context = (Binding<Context>) linker.requestBinding(
					"android.content.Context", ActivityModule.class, getClass().getClassLoader());
		}

		@Override
		public CookieSyncManager get() {
			return module.provideCookieSyncManager(context.get());
		}

		@Override
		public void getDependencies(final Set<Binding<?>> getBindings,
				final Set<Binding<?>> injectMembersBindings) {
			// Context is needed to build the value, so it goes into getBindings rather than the
			// members-injection set.
			getBindings.add(context);
		}
	}

	/** Creates a new module adapter. */
	public ActivityModule$$ModuleAdapter() {
		// Arguments mirror the @Module annotation: not overriding, no includes, complete and
		// library.
		super(ActivityModule.class, INJECTS, STATIC_INJECTIONS,
				false /* overrides */, INCLUDES, true /* complete */, true /* library */);
	}

	@Override
	public void getBindings(final BindingsGroup map, final ActivityModule module) {
		// A fresh adapter on each call, holding the module instance passed in.
		map.contributeProvidesBinding("android.webkit.CookieSyncManager",
				new ProvideCookieSyncManagerProvidesAdapter(module));
	}
}
