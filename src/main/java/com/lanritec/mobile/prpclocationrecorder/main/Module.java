package com.lanritec.mobile.prpclocationrecorder.main;

import com.lanritec.mobile.prpclocationrecorder.common.locationstorage.LocationsDatabase;
import com.lanritec.mobile.prpclocationrecorder.main.accmanager.AccountManagerEventHandler;
import com.lanritec.mobile.prpclocationrecorder.main.sender.Scheduler;

/**
 * The location recorder's bindings, over the client store's graph, whose manager service and
 * scheduled executor they use.
 */
@dagger.Module(
        addsTo = com.lanritec.mobile.prpcclientstore.Module.class,
        injects = {
                TrackerServiceClient.class,
                AccountManagerEventHandler.class,
                Scheduler.class,
                PRPCLocationRecorder.class,
                PRPCLocationRecorderActivityPlugin.class,
                LocationsDatabase.class
        },
        library = true
)
public class Module {
}
