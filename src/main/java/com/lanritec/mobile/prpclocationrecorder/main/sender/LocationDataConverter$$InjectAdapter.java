/*
 * Dagger binding that makes LocationDataConverter with its no-argument constructor; it requests no
 * dependencies, and true marks it as a singleton binding.
 */
package com.lanritec.mobile.prpclocationrecorder.main.sender;

import dagger.internal.Binding;

public final class LocationDataConverter$$InjectAdapter extends Binding<LocationDataConverter> {
    public LocationDataConverter$$InjectAdapter() {
        super("com.lanritec.mobile.prpclocationrecorder.main.sender.LocationDataConverter", "members/com.lanritec.mobile.prpclocationrecorder.main.sender.LocationDataConverter", true, LocationDataConverter.class);
    }

    @Override // dagger.internal.Binding
    public LocationDataConverter get() {
        return new LocationDataConverter();
    }
}
