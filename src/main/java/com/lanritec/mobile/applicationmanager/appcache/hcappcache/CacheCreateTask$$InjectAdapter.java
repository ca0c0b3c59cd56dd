/*
 * Provides member injection for CacheCreateTask. attach looks up the Context and FileRequester
 * bindings through the linker, and getDependencies reports them. injectMembers then copies each
 * binding's current value into the task's fields. attach has to run before injectMembers, because
 * both binding fields stay null until then.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache;

import android.content.Context;

import com.lanritec.mobile.utils.filerequester.FileRequester;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * "Dagger" bytecode Injector of com.lanritec.mobile.applicationmanager.appcache.hcappcache.CacheCreateTask.
 */
public final class CacheCreateTask$$InjectAdapter extends Binding<CacheCreateTask>
{
	private Binding<Context> context;
	private Binding<FileRequester> fileRequester;

	public CacheCreateTask$$InjectAdapter() {
		// The provide key is null, so this binding is registered only under the members key. It
		// fills fields on an existing task and does not construct one.
		super(null, "members/com.lanritec.mobile.applicationmanager.appcache.hcappcache.CacheCreateTask", false, CacheCreateTask.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(final Linker linker) {
		context = (Binding<Context>) linker.requestBinding("android.content.Context", CacheCreateTask.class, getClass().getClassLoader());
		fileRequester = (Binding<FileRequester>) linker.requestBinding("com.lanritec.mobile.utils.filerequester.FileRequester", CacheCreateTask.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(final Set<Binding<?>> injectBindings, final Set<Binding<?>> dependencyBindings) {
		dependencyBindings.add(context);
		dependencyBindings.add(fileRequester);
	}

	@Override
	public void injectMembers(final CacheCreateTask targetInstance) {
		// The adapter writes the task's protected fields directly, which works because it sits in
		// the same package as CacheCreateTask.
		targetInstance.context = context.get();
		targetInstance.fileRequester = fileRequester.get();
	}
}
