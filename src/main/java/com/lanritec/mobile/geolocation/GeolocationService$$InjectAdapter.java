package com.lanritec.mobile.geolocation;

import android.content.Context;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class GeolocationService$$InjectAdapter extends b_2<GeolocationService> {
    private b_2<Context> context;

    public GeolocationService$$InjectAdapter() {
        // Provides a singleton keyed by the GeolocationService type and also allows member
        // injection.
        super("com.lanritec.mobile.geolocation.GeolocationService", "members/com.lanritec.mobile.geolocation.GeolocationService", true, GeolocationService.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        context = (b_2<Context>) linker.a("android.content.Context", GeolocationService.class, getClass().getClassLoader());
    }

    @Override
    public GeolocationService get() {
        // Constructs the service with the injected Context, which starts its background setup.
        return new GeolocationService(context.get());
    }

    @Override
    public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
        // The Context is a constructor dependency, so it goes into getBindings and not into
        // injectMembersBindings.
        getBindings.add(context);
    }

}
