/*
 * Dagger binding that creates AndroidVersionInfo through its no-argument constructor; the true
 * flag passed to the superclass marks the binding as a singleton.
 */
package com.lanritec.mobile.utils.android;

import dagger.internal.Binding;

/**
 * A {@code Binding} for {@link AndroidVersionInfo}.
 */
public final class AndroidVersionInfo$$InjectAdapter extends Binding<AndroidVersionInfo> {
    public AndroidVersionInfo$$InjectAdapter() {
        super("com.lanritec.mobile.utils.android.AndroidVersionInfo", "members/com.lanritec.mobile.utils.android.AndroidVersionInfo", true, AndroidVersionInfo.class);
    }

    @Override
    public AndroidVersionInfo get() {
        return new AndroidVersionInfo();
    }
}
