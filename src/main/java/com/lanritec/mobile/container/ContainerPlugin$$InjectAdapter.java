/*
 * Dagger adapter that fills the injected fields of a ContainerPlugin instance. attach must run
 * first: it asks the Linker for one binding per dependency, plus a members binding for the
 * JavaScriptPlugin parent class. getDependencies reports all six bindings as members-injection
 * dependencies. injectMembers then reads a value from each binding into the plugin's
 * package-private fields and hands the same instance to the parent binding.
 */
package com.lanritec.mobile.container;

import android.content.Context;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.keepalive.KeepAlive;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.utils.android.AndroidVersionInfo;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Holds the Dagger adapter for {@code ContainerPlugin}.
 */
public final class ContainerPlugin$$InjectAdapter
    extends Binding<com.lanritec.mobile.container.ContainerPlugin>
{

    /** The application Context. */
    private Binding<Context> appContext;

    /** Container runtime configuration. */
    private Binding<ContainerConfiguration> configuration;

    private Binding<KeepAlive> keepAlive;

    private Binding<DeviceIdResolver> deviceIdResolver;

    private Binding<AndroidVersionInfo> androidVersionInfo;

    /** Supertype. */
    private Binding<JavaScriptPlugin> supertype;

    /**
     * Creates a members-injection adapter for
     * com.lanritec.mobile.container.ContainerPlugin.
     */
    public ContainerPlugin$$InjectAdapter()
    {
        // The null first key means this adapter is reachable only through its members key and is
        // never asked to construct a plugin; false marks it as not a singleton.
        super(null, "members/com.lanritec.mobile.container.ContainerPlugin", false, com.lanritec.mobile.container.ContainerPlugin.class);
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
        // Each key is a fully qualified type name, so it must match the key under which the graph
        // provides that type; ContainerPlugin is passed as the class that requires it.
        appContext = (Binding<Context>) linker.requestBinding("android.content.Context", com.lanritec.mobile.container.ContainerPlugin.class, getClass().getClassLoader());
        configuration = (Binding<ContainerConfiguration>) linker.requestBinding("com.lanritec.mobile.ContainerConfiguration", com.lanritec.mobile.container.ContainerPlugin.class, getClass().getClassLoader());
        keepAlive = (Binding<KeepAlive>) linker.requestBinding("com.lanritec.mobile.keepalive.KeepAlive", com.lanritec.mobile.container.ContainerPlugin.class, getClass().getClassLoader());
        deviceIdResolver = (Binding<DeviceIdResolver>) linker.requestBinding("com.lanritec.mobile.container.DeviceIdResolver", com.lanritec.mobile.container.ContainerPlugin.class, getClass().getClassLoader());
        androidVersionInfo = (Binding<AndroidVersionInfo>) linker.requestBinding("com.lanritec.mobile.utils.android.AndroidVersionInfo", com.lanritec.mobile.container.ContainerPlugin.class, getClass().getClassLoader());
        // The members/ prefix asks for the parent class's field injector rather than a provider of
        // a JavaScriptPlugin, so the parent's own @Inject fields get filled on the same object.
        supertype = (Binding<JavaScriptPlugin>) linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin", com.lanritec.mobile.container.ContainerPlugin.class, getClass().getClassLoader(), false, true);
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
        // All six go into injectMembersBindings and none into getBindings, because this adapter
        // never builds an instance; it only populates one handed to it.
        injectMembersBindings.add(appContext);
        injectMembersBindings.add(configuration);
        injectMembersBindings.add(keepAlive);
        injectMembersBindings.add(deviceIdResolver);
        injectMembersBindings.add(androidVersionInfo);
        injectMembersBindings.add(supertype);
    }

    /**
     * Injects the members for the given instance.
     *
     * @param instance
     */
    @Override
    public void injectMembers(com.lanritec.mobile.container.ContainerPlugin instance)
    {
        // Calling injectMembers before attach fails here with a NullPointerException, since every
        // binding field is still null until attach assigns it.
        instance.appContext = appContext.get();
        instance.configuration = configuration.get();
        instance.keepAlive = keepAlive.get();
        instance.deviceIdResolver = deviceIdResolver.get();
        instance.androidVersionInfo = androidVersionInfo.get();
        // Parent fields are injected after the subclass fields, on the same instance.
        supertype.injectMembers(instance);
    }
}
