/*
 * Dagger binding that builds GeolocationService from an injected Android Context. attach looks up
 * the Context binding, getDependencies lists it as a get-dependency, and get passes it to the
 * constructor. The true flag marks the binding as a singleton, so Dagger reuses one instance.
 */
package com.lanritec.mobile.geolocation;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class GeolocationService$$InjectAdapter extends Binding<GeolocationService> {
    private Binding<Context> context;

    public GeolocationService$$InjectAdapter() {
        super("com.lanritec.mobile.geolocation.GeolocationService", "members/com.lanritec.mobile.geolocation.GeolocationService", true, GeolocationService.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", GeolocationService.class, getClass().getClassLoader());
    }

    @Override
    public GeolocationService get() {
        return new GeolocationService(context.get());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(context);
    }

}
