/*
 * Dagger binding that provides PlayServicesChecker as a singleton. attach() must run first,
 * looking up the Activity and ContainerConfiguration bindings by key. get() then passes their
 * values to the constructor, and getDependencies() reports both bindings so the graph can link
 * them.
 */
package com.lanritec.mobile.utils.playservices;

import android.app.Activity;

import com.lanritec.mobile.ContainerConfiguration;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class PlayServicesChecker$$InjectAdapter extends Binding<PlayServicesChecker> {
	private Binding<Activity> activity;
	private Binding<ContainerConfiguration> configuration;

	public PlayServicesChecker$$InjectAdapter() {
		// Passes the provider key, the members-injection key, the singleton flag and the bound
		// class.
		super("com.lanritec.mobile.utils.playservices.PlayServicesChecker", "members/com.lanritec.mobile.utils.playservices.PlayServicesChecker",
				true, PlayServicesChecker.class);
	}

	@Override
	public void attach(Linker linker) {
		activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", PlayServicesChecker.class,
				getClass().getClassLoader());
		configuration = (Binding<ContainerConfiguration>) linker.requestBinding("com.lanritec.mobile.ContainerConfiguration",
				PlayServicesChecker.class, getClass().getClassLoader());
	}

	@Override
	public PlayServicesChecker get() {
		return new PlayServicesChecker(activity.get(), configuration.get());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		getBindings.add(activity);
		getBindings.add(configuration);
	}
}
