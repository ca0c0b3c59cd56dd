package com.lanritec.mobile.utils.playservices;

import android.app.Activity;

import com.lanritec.mobile.ContainerConfiguration;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class PlayServicesChecker$$InjectAdapter extends b_2<PlayServicesChecker> {
	private b_2<Activity> activity;
	private b_2<ContainerConfiguration> configuration;

	public PlayServicesChecker$$InjectAdapter() {
		super("com.lanritec.mobile.utils.playservices.PlayServicesChecker", "members/com.lanritec.mobile.utils.playservices.PlayServicesChecker",
				true, PlayServicesChecker.class);
	}

	@Override
	public void attach(Linker linker) {
		activity = (b_2<Activity>) linker.a("android.app.Activity", PlayServicesChecker.class,
				getClass().getClassLoader());
		configuration = (b_2<ContainerConfiguration>) linker.a("com.lanritec.mobile.ContainerConfiguration",
				PlayServicesChecker.class, getClass().getClassLoader());
	}

	@Override
	public PlayServicesChecker get() {
		return new PlayServicesChecker(activity.get(), configuration.get());
	}

	@Override
	public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
		getBindings.add(activity);
		getBindings.add(configuration);
	}
}
