/*
 * Dagger adapter for the geolocation Module. It lists the Geolocation and GeolocationService
 * members keys as its injection roots and creates Module instances; it declares no static
 * injections or includes.
 */
package com.lanritec.mobile.geolocation;

import dagger.internal.ModuleAdapter;

public final class Module$$ModuleAdapter extends ModuleAdapter<Module> {
    private static final String[] INJECTS = { "members/com.lanritec.mobile.geolocation.Geolocation", "members/com.lanritec.mobile.geolocation.GeolocationService", };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };
    public Module$$ModuleAdapter() {
        super(Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public Module newModule() {
        return new Module();
    }
}
