package com.lanritec.mobile.notifications.push.handler.impl;

import com.lanritec.mobile.notifications.NotificationService;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code Binding<JavaScriptUserActionHandler>} implementation which satisfies
 * Dagger's infrastructure requirements including: - Injecting the public, no-arguments constructor - Linking to
 * {@code Binding<T>}s for each injected field and parameter.
 */
public final class JavaScriptUserActionHandler$$InjectAdapter extends Binding<JavaScriptUserActionHandler> {
	/**
	 * Binding for the service that is assigned to the handler's injected field.
	 */
	private Binding<NotificationService> notificationService;

	public JavaScriptUserActionHandler$$InjectAdapter() {
		// The false flag marks the binding as not singleton-scoped, so each get returns a new
		// handler.
		super("com.lanritec.mobile.notifications.push.handler.impl.JavaScriptUserActionHandler",
			"members/com.lanritec.mobile.notifications.push.handler.impl.JavaScriptUserActionHandler", false,
			JavaScriptUserActionHandler.class);
	}

	/**
	 * Links to {@code Binding<T>}s for each injected field and parameter.
	 */
	@Override
	public void attach(Linker linker) {
		// Must run before get or injectMembers, which dereference this binding.
		notificationService = (Binding<NotificationService>) linker.requestBinding(
			"com.lanritec.mobile.notifications.NotificationService", JavaScriptUserActionHandler.class,
			getClass().getClassLoader());
	}

	/**
	 * Creates and initializes an instance of {@code JavaScriptUserActionHandler} by injecting its {@code @Inject} fields. This invokes its {@code @Inject} constructor if
	 * it took any parameters, and injects its fields accordingly.
	 */
	@Override
	public JavaScriptUserActionHandler get() {
		// The constructor already injects itself, so the field is assigned a second time here.
		JavaScriptUserActionHandler result = new JavaScriptUserActionHandler();
		injectMembers(result);
		return result;
	}

	/**
	 * Adds this binding's dependencies to {@code getBindings}.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
		Set<Binding<?>> injectMembersBindings) {
		// The service is a field dependency, so it goes to the members set rather than the
		// constructor set.
		injectMembersBindings.add(notificationService);
	}

	/**
	 * Injects the {@code @Inject} fields of the specified instance of {@code JavaScriptUserActionHandler}.
	 */
	@Override
	public void injectMembers(JavaScriptUserActionHandler object) {
		object.notificationService = notificationService.get();
	}
}
