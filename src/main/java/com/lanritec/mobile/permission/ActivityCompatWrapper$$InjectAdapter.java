package com.lanritec.mobile.permission;

import android.app.Activity;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code Binding<ActivityCompatWrapper>} implementation which satisfies Dagger's infrastructure requirements
 * including: - Invoking the {@code @Inject} constructor - Linking to {@code Binding<T>}s for each constructor
 * parameter.
 */
public final class ActivityCompatWrapper$$InjectAdapter extends Binding<ActivityCompatWrapper> {
	private Binding<Activity> activity;

	public ActivityCompatWrapper$$InjectAdapter() {
		// The true flag makes this binding singleton-scoped, so one wrapper exists per graph.
		super("com.lanritec.mobile.permission.ActivityCompatWrapper",
			"members/com.lanritec.mobile.permission.ActivityCompatWrapper", true, ActivityCompatWrapper.class);
	}

	/**
	 * Links to {@code Binding<T>}s for each injected field and parameter.
	 */
	@Override
	public void attach(Linker linker) {
		// Must run before get, which dereferences this binding.
		activity = (Binding<Activity>) linker.requestBinding("android.app.Activity",
			ActivityCompatWrapper.class, getClass().getClassLoader());
	}

	/**
	 * Creates an instance of {@code ActivityCompatWrapper} by invoking its {@code @Inject} constructor.
	 */
	@Override
	public ActivityCompatWrapper get() {
		// Each call reads the Activity binding; the singleton flag in the constructor decides
		// whether a new wrapper is built.
		ActivityCompatWrapper result = new ActivityCompatWrapper(activity.get());
		return result;
	}

	/**
	 * Adds this binding's dependencies to {@code getBindings}.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		// The Activity is a constructor dependency, so it goes to the get bindings set.
		getBindings.add(activity);
	}
}
