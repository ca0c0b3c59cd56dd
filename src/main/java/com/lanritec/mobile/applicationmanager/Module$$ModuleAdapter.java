/*
 * Gives the Module's settings to the Dagger runtime: the three cache tasks whose fields it can
 * inject, with no static injections and no included modules.
 */
package com.lanritec.mobile.applicationmanager;

import dagger.internal.ModuleAdapter;

/**
 * The module adapter for the {@link Module} class; its entries follow the Module annotation.
 */
public final class Module$$ModuleAdapter extends ModuleAdapter<Module> {
    /**
     * Each key is "members/" and a class name, a request for that class's fields to be injected.
     */
    private static final String[] INJECTS = {
            "members/com.lanritec.mobile.applicationmanager.appcache.hcappcache.CacheCreateTask",
            "members/com.lanritec.mobile.applicationmanager.appcache.hcappcache.CacheUpdateTask",
            "members/com.lanritec.mobile.applicationmanager.appcache.hcappcache.impl.EntryDownloadTask" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public Module$$ModuleAdapter() {
        // The flags mean no overriding, a complete module and, as in the annotation, a library.
        super(Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }
}
