/*
 * Registers a module built from the activity context with the shared ContainerInjector when this
 * activity plugin is created.
 */
package com.lanritec.mobile.prpcclientstore;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.ContainerInjector;

public class PRPCClientStoreActivityPlugin extends ActivityPlugin
{
    public PRPCClientStoreActivityPlugin (ActivityPluginContext context)
    {
        super(context);
        ContainerInjector.getInstance().addModule(new Module(context.getActivityContext()));
    }
}
