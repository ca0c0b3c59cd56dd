/*
 * Dagger binding that creates SystemTimeProvider through its no-argument constructor; the true
 * flag passed to the superclass marks the binding as a singleton.
 */
package com.lanritec.mobile.utils;

import dagger.internal.Binding;

/**
 * A {@code Binding} for {@link SystemTimeProvider}.
 */
public final class SystemTimeProvider$$InjectAdapter extends Binding<SystemTimeProvider> {
    public SystemTimeProvider$$InjectAdapter() {
        super("com.lanritec.mobile.utils.SystemTimeProvider", "members/com.lanritec.mobile.utils.SystemTimeProvider", true, SystemTimeProvider.class);
    }

    @Override
    public SystemTimeProvider get() {
        // Nothing needs injecting, so get() only constructs the object.
        return new SystemTimeProvider();
    }
}
