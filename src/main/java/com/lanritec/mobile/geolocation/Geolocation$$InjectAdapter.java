package com.lanritec.mobile.geolocation;

import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Gives Geolocation its two fields and then runs the JavaScriptPlugin supertype injection.
 */
public final class Geolocation$$InjectAdapter extends b_2<Geolocation> {
    private b_2<GeolocationService> geolocationService;
    private b_2<PermissionRequestor> permissionRequestor;
    private b_2<JavaScriptPlugin> supertype;

    public Geolocation$$InjectAdapter() {
        // The null provide key means this adapter only injects members into an existing instance
        // and never constructs one.
        super(null, "members/com.lanritec.mobile.geolocation.Geolocation", false, Geolocation.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        geolocationService = (b_2<GeolocationService>) linker.a("com.lanritec.mobile.geolocation.GeolocationService", Geolocation.class, getClass().getClassLoader());
        permissionRequestor = (b_2<PermissionRequestor>) linker.a("com.lanritec.mobile.permission.PermissionRequestor", Geolocation.class, getClass().getClassLoader());
        // The supertype binding is resolved for members only, so inherited fields are injected as
        // well.
        supertype = (b_2<JavaScriptPlugin>) linker.a("members/com.lanritec.mobile.plugin.JavaScriptPlugin", Geolocation.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
        injectMembersBindings.add(geolocationService);
        injectMembersBindings.add(permissionRequestor);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(Geolocation object) {
        object.geolocationService = geolocationService.get();
        object.permissionRequestor = permissionRequestor.get();
        // Own fields are filled first and the supertype's members second.
        supertype.injectMembers(object);
    }

}
