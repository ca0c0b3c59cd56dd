/*
 * Dagger binding that fills Geolocation's injected fields. attach resolves bindings by key for
 * GeolocationService, PermissionRequestor and the members of the JavaScriptPlugin supertype.
 * getDependencies reports all three as member-injection dependencies. injectMembers then assigns
 * the two fields and hands the object to the supertype binding. attach must run before
 * injectMembers, because until then the binding fields are null.
 */
package com.lanritec.mobile.geolocation;

import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class Geolocation$$InjectAdapter extends Binding<Geolocation> {
    private Binding<GeolocationService> geolocationService;
    private Binding<PermissionRequestor> permissionRequestor;
    private Binding<JavaScriptPlugin> supertype;

    /**
     * The null provide key and the false singleton flag make this binding only inject members into
     * an existing Geolocation, never construct one.
     */
    public Geolocation$$InjectAdapter() {
        super(null, "members/com.lanritec.mobile.geolocation.Geolocation", false, Geolocation.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        geolocationService = (Binding<GeolocationService>) linker.requestBinding("com.lanritec.mobile.geolocation.GeolocationService", Geolocation.class, getClass().getClassLoader());
        permissionRequestor = (Binding<PermissionRequestor>) linker.requestBinding("com.lanritec.mobile.permission.PermissionRequestor", Geolocation.class, getClass().getClassLoader());
        supertype = (Binding<JavaScriptPlugin>) linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin", Geolocation.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(geolocationService);
        injectMembersBindings.add(permissionRequestor);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(Geolocation object) {
        object.geolocationService = geolocationService.get();
        object.permissionRequestor = permissionRequestor.get();
        supertype.injectMembers(object);
    }

}
