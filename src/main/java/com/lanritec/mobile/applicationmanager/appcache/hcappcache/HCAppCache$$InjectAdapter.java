/*
 * Builds HCAppCache for Dagger. attach resolves the Context binding, getDependencies lists it, and
 * get passes its value to the constructor.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * "Dagger" proxy bytecode Injector of com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache.
 */
public final class HCAppCache$$InjectAdapter extends Binding<HCAppCache>
{
	private Binding<Context> context;

	public HCAppCache$$InjectAdapter() {
		// The third argument is true here, matching @Singleton on HCAppCache, whereas the
		// CacheCreateTask adapter passes false.
		super("com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache", "members/com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache", true, HCAppCache.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(final Linker linker) {
		context = (Binding<Context>) linker.requestBinding("android.content.Context", HCAppCache.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(final Set<Binding<?>> injectBindings, final Set<Binding<?>> dependencyBindings) {
		injectBindings.add(context);
	}

	@Override
	public HCAppCache get() {
		// get depends on attach having run, since context is null before that.
		HCAppCache result = new HCAppCache(context.get());
		return result;
	}
}
