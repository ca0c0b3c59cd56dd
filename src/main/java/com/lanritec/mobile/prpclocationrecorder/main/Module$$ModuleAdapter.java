/*
 * Describes the location recorder's Module to Dagger 1: which classes it may inject members into,
 * and how to build the module, which has a no-argument constructor.
 */
package com.lanritec.mobile.prpclocationrecorder.main;

import dagger.internal.ModuleAdapter;

/**
 * The module adapter for the location recorder's {@link Module}; INJECTS follows its injects list.
 */
public final class Module$$ModuleAdapter extends ModuleAdapter<Module> {
    private static final String[] INJECTS = { "members/com.lanritec.mobile.prpclocationrecorder.main.TrackerServiceClient", "members/com.lanritec.mobile.prpclocationrecorder.main.accmanager.AccountManagerEventHandler", "members/com.lanritec.mobile.prpclocationrecorder.main.sender.Scheduler", "members/com.lanritec.mobile.prpclocationrecorder.main.PRPCLocationRecorder", "members/com.lanritec.mobile.prpclocationrecorder.main.PRPCLocationRecorderActivityPlugin", "members/com.lanritec.mobile.prpclocationrecorder.common.locationstorage.LocationsDatabase" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public Module$$ModuleAdapter() {
        // Same flags as the service module's adapter: no overrides, no includes, and complete and
        // library true.
        super(Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public Module newModule() {
        return new Module();
    }
}
