package com.lanritec.mobile.prpcclientstore;

import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * A {@code Binding<PRPCClientStore>} implementation which injects the annotated fields
 * {@code PRPCClientStore.clientStoreService, PRPCClientStore.eventBus} and the members
 * of the {@code JavaScriptPlugin} supertype.
 */
public final class PRPCClientStore$$InjectAdapter extends Binding<PRPCClientStore>
{

    /**
     * Bindings resolved in attach; injectMembers must not run before attach has filled them.
     */
    private Binding<PRPCClientStoreManagerService> clientStoreService;
    private Binding<EventBus> eventBus;
    private Binding<JavaScriptPlugin> supertype;

    public PRPCClientStore$$InjectAdapter()
    {
        // The key prefix "members/" marks a members-injection binding rather than a provider.
        super(null, "members/com.lanritec.mobile.prpcclientstore.PRPCClientStore", false, PRPCClientStore.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependencies (read: class member fields).
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker)
    {
        clientStoreService = (Binding<PRPCClientStoreManagerService>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService", PRPCClientStore.class, getClass().getClassLoader());
        eventBus = (Binding<EventBus>) linker.requestBinding("org.greenrobot.eventbus.EventBus", PRPCClientStore.class, getClass().getClassLoader());
        // The supertype binding lets injectMembers also fill the fields declared in
        // JavaScriptPlugin.
        supertype = (Binding<JavaScriptPlugin>) linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin", PRPCClientStore.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to gather all members injection dependencies of this binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(clientStoreService);
        injectMembersBindings.add(eventBus);
        injectMembersBindings.add(supertype);
    }

    /**
     * Used internally to inject dependencies into "members injections" style injections.
     */
    @Override
    public void injectMembers(PRPCClientStore object)
    {
        object.clientStoreService = clientStoreService.get();
        object.eventBus = eventBus.get();
        // Subclass fields are set first, then the supertype members.
        supertype.injectMembers(object);
    }

}
