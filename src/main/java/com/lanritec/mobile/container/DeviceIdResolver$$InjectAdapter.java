package com.lanritec.mobile.container;

import android.content.Context;

import com.lanritec.mobile.permission.PermissionRequestor;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Holds the Dagger adapter for {@code DeviceIdResolver}.
 */
public final class DeviceIdResolver$$InjectAdapter
    extends b_2<com.lanritec.mobile.container.DeviceIdResolver>
{

    /** The application Context. */
    private b_2<Context> context;

    /** The permission requestor. */
    private b_2<PermissionRequestor> permissionRequestor;

    /**
     * Creates a singleton adapter for
     * com.lanritec.mobile.container.DeviceIdResolver.
     */
    public DeviceIdResolver$$InjectAdapter()
    {
        // Provide key plus singleton flag true, matching the @Singleton annotation, so the graph
        // reuses one resolver.
        super("com.lanritec.mobile.container.DeviceIdResolver", "members/com.lanritec.mobile.container.DeviceIdResolver", true, com.lanritec.mobile.container.DeviceIdResolver.class);
    }

    /**
     * Attaches the adapter to the dependency graph, looking up Java types via
     * the passed Linker.
     *
     * @param linker the links between adapters.
     */
    @Override
    public void attach(Linker linker)
    {
        context = (b_2<Context>) linker.a("android.content.Context", com.lanritec.mobile.container.DeviceIdResolver.class, getClass().getClassLoader());
        permissionRequestor = (b_2<PermissionRequestor>) linker.a("com.lanritec.mobile.permission.PermissionRequestor", com.lanritec.mobile.container.DeviceIdResolver.class, getClass().getClassLoader());
    }

    /**
     * Retrieves the dependent adapters.
     *
     * @param getBindings if bindings set.
     * @param injectMembersBindings if members injection set.
     */
    @Override
    public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings)
    {
        // Both are constructor arguments, so they are get-bindings resolved before get() builds
        // the instance.
        getBindings.add(context);
        getBindings.add(permissionRequestor);
    }

    /**
     * Returns a new DeviceIdResolver built from the injected dependencies.
     */
    @Override
    public com.lanritec.mobile.container.DeviceIdResolver get()
    {
        return new com.lanritec.mobile.container.DeviceIdResolver(context.get(), permissionRequestor.get());
    }
}
