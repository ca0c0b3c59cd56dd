package com.lanritec.mobile.prpcclientstore;

import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * A {@code Binding<PRPCClientStore>} implementation which injects the annotated fields
 * {@code PRPCClientStore.clientStoreService, PRPCClientStore.eventBus} and the members
 * of the {@code JavaScriptPlugin} supertype.
 */
public final class PRPCClientStore$$InjectAdapter extends b_2<PRPCClientStore>
{

    /**
     * Bindings resolved in attach; injectMembers must not run before attach has filled them.
     */
    private b_2<PRPCClientStoreManagerService> clientStoreService;
    private b_2<EventBus> eventBus;
    private b_2<JavaScriptPlugin> supertype;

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
        clientStoreService = (b_2<PRPCClientStoreManagerService>) linker.a("com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService", PRPCClientStore.class, getClass().getClassLoader());
        eventBus = (b_2<EventBus>) linker.a("org.greenrobot.eventbus.EventBus", PRPCClientStore.class, getClass().getClassLoader());
        // The supertype binding lets injectMembers also fill the fields declared in
        // JavaScriptPlugin.
        supertype = (b_2<JavaScriptPlugin>) linker.a("members/com.lanritec.mobile.plugin.JavaScriptPlugin", PRPCClientStore.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to gather all members injection dependencies of this binding.
     */
    @Override
    public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings)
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
