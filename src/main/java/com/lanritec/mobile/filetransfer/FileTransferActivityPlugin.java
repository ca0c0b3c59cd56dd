/*
 * Activity plugin whose constructor adds FileTransferModule to the shared ContainerInjector, so
 * later injection of FileTransfer and its service can resolve.
 */
package com.lanritec.mobile.filetransfer;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.ContainerInjector;

public class FileTransferActivityPlugin extends ActivityPlugin
{
    public FileTransferActivityPlugin(ActivityPluginContext context)
    {
        super(context);

        ContainerInjector.getInstance().addModule(new FileTransferModule());
    }
}
