package com.lanritec.mobile.permission;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code Binding<PermissionRequestor>} implementation which satisfies
 * Dagger's infrastructure requirements including: - Invoking the {@code @Inject} constructor - Linking to
 * {@code Binding<T>}s for each constructor parameter.
 */
public final class PermissionRequestor$$InjectAdapter extends Binding<PermissionRequestor> {
	/**
	 * Binding for the wrapper passed to the constructor.
	 */
	private Binding<ActivityCompatWrapper> activityCompatWrapper;

	public PermissionRequestor$$InjectAdapter() {
		// The true flag makes this binding singleton-scoped, so one requestor exists per graph.
		super("com.lanritec.mobile.permission.PermissionRequestor",
			"members/com.lanritec.mobile.permission.PermissionRequestor", true, PermissionRequestor.class);
	}

	/**
	 * Links to {@code Binding<T>}s for each injected field and parameter.
	 */
	@Override
	public void attach(Linker linker) {
		// Must run before get, which dereferences this binding.
		activityCompatWrapper = (Binding<ActivityCompatWrapper>) linker.requestBinding(
			"com.lanritec.mobile.permission.ActivityCompatWrapper",
			PermissionRequestor.class, getClass().getClassLoader());
	}

	/**
	 * Creates an instance of {@code PermissionRequestor} by invoking its {@code @Inject} constructor.
	 */
	@Override
	public PermissionRequestor get() {
		PermissionRequestor result = new PermissionRequestor(activityCompatWrapper.get());
		return result;
	}

	/**
	 * Adds this binding's dependencies to {@code getBindings}.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		// The wrapper is a constructor dependency, so it goes to the get bindings set.
		getBindings.add(activityCompatWrapper);
	}
}
