package com.lanritec.mobile.container;

import android.content.Context;

import com.lanritec.mobile.permission.PermissionRequestor;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Holds the Dagger adapter for {@code DeviceIdResolver}.
 */
public final class DeviceIdResolver$$InjectAdapter
    extends Binding<com.lanritec.mobile.container.DeviceIdResolver>
{

    /** The application Context. */
    private Binding<Context> context;

    /** The permission requestor. */
    private Binding<PermissionRequestor> permissionRequestor;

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
        context = (Binding<Context>) linker.requestBinding("android.content.Context", com.lanritec.mobile.container.DeviceIdResolver.class, getClass().getClassLoader());
        permissionRequestor = (Binding<PermissionRequestor>) linker.requestBinding("com.lanritec.mobile.permission.PermissionRequestor", com.lanritec.mobile.container.DeviceIdResolver.class, getClass().getClassLoader());
    }

    /**
     * Retrieves the dependent adapters.
     *
     * @param getBindings if bindings set.
     * @param injectMembersBindings if members injection set.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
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
