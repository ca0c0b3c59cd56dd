package com.lanritec.mobile.applicationmanager.appcache.hcappcache;

import android.content.Context;

import com.lanritec.mobile.utils.filerequester.FileRequester;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * "Dagger" bytecode Injector of com.lanritec.mobile.applicationmanager.appcache.hcappcache.CacheCreateTask.
 */
public final class CacheCreateTask$$InjectAdapter extends b_2<CacheCreateTask>
{
	private b_2<Context> context;
	private b_2<FileRequester> fileRequester;

	public CacheCreateTask$$InjectAdapter() {
		// No provider key is given, so this adapter can only inject members.
		super(null, "members/com.lanritec.mobile.applicationmanager.appcache.hcappcache.CacheCreateTask", false, CacheCreateTask.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(final Linker linker) {
		// Bindings are resolved by the fully qualified type name of each injected field.
		context = (b_2<Context>) linker.a("android.content.Context", CacheCreateTask.class, getClass().getClassLoader());
		fileRequester = (b_2<FileRequester>) linker.a("com.lanritec.mobile.utils.filerequester.FileRequester", CacheCreateTask.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(final Set<b_2<?>> injectBindings, final Set<b_2<?>> dependencyBindings) {
		dependencyBindings.add(context);
		dependencyBindings.add(fileRequester);
	}

	@Override
	public void injectMembers(final CacheCreateTask targetInstance) {
		// Overwrites both fields on every call with the currently bound instances.
		targetInstance.context = context.get();
		targetInstance.fileRequester = fileRequester.get();
	}
}
