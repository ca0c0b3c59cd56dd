/*
 * Registers the filesystem module with the Dagger runtime: it lists the member-injection keys of
 * the seven classes the module injects, with no static injections and no included modules.
 */
package com.lanritec.mobile.filesystem;

import dagger.internal.ModuleAdapter;

/**
 * The module adapter for the {@link Module} class.
 */
public final class Module$$ModuleAdapter extends ModuleAdapter<Module> {
    /**
     * Each key is "members/" plus a class name from the injects list on Module, in the same order;
     * adding a class there needs a matching entry here.
     */
    private static final String[] INJECTS = { "members/com.lanritec.mobile.filesystem.FileManager", "members/com.lanritec.mobile.filesystem.FileSystemService", "members/com.lanritec.mobile.filesystem.FileSystemPathResolver", "members/com.lanritec.mobile.filesystem.FileSystemActivityPlugin", "members/com.lanritec.mobile.filesystem.FileSystemContentProvider", "members/com.lanritec.mobile.filesystem.FileSystemHashGenerator", "members/com.lanritec.mobile.filesystem.FileSystemFileBoxInterceptor" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public Module$$ModuleAdapter() {
        super(Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

}
