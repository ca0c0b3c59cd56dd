/*
 * An activity plugin that injects itself from the container once the activity is created.
 */
package com.lanritec.mobile.filetransfer.service;

import android.os.Bundle;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.ContainerInjector;

public class FileTransferExtension extends ActivityPlugin {

    public FileTransferExtension(ActivityPluginContext context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection happens in onCreate, not in the constructor.
        ContainerInjector.getInstance().inject(this);
    }
}
