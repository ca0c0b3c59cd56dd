package com.lanritec.mobile.analytics;

import dagger.internal.Binding;

/**
 * A {@code binding} for {@code com.lanritec.mobile.analytics.AnalyticsService} instances.
 */
public final class AnalyticsService$$InjectAdapter extends
		Binding<com.lanritec.mobile.analytics.AnalyticsService> {

	/**
	 * Creates a new binding to {@code com.lanritec.mobile.analytics.AnalyticsService} instances.
	 */
	public AnalyticsService$$InjectAdapter() {
		// The true flag marks this binding as a singleton, matching the @Singleton annotation on
		// the class.
		super("com.lanritec.mobile.analytics.AnalyticsService",
				"members/com.lanritec.mobile.analytics.AnalyticsService", true,
				com.lanritec.mobile.analytics.AnalyticsService.class);
	}

	/**
	 * Returns the fully provisioned instance satisfying the contract for {@code Provider<AnalyticsService>}.
	 */
	@Override
	public com.lanritec.mobile.analytics.AnalyticsService get() {
		// The constructor takes no arguments, so no dependencies need linking before an instance
		// is created.
		final com.lanritec.mobile.analytics.AnalyticsService result = new com.lanritec.mobile.analytics.AnalyticsService();
		return result;
	}
}
