/*
 * Activity-level side of the file system. It registers a Module built from the activity context,
 * creates the native file system roots once the activity is created, and deletes stored files when
 * the account manager removes a user or a web view clears its data. Injection waits until
 * onCreate, after the constructor has added the module.
 */
package com.lanritec.mobile.filesystem;

import android.net.Uri;
import android.os.Bundle;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.AccountManagerEvent;
import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.webview.WebViewEvent;

import java.io.File;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FileSystemActivityPlugin extends ActivityPlugin {

    private static final String TAG = "FileSystemActivityPlugin";

    @Inject
    FileSystemPathResolver fileSystemPathResolver;

    @Inject
    FileSystemService fileSystemService;

    public FileSystemActivityPlugin(ActivityPluginContext activityPluginContext) {
        super(activityPluginContext);
        // The module is added here, before onCreate calls inject, so the graph already holds it
        // when the fields are resolved.
        ContainerInjector.getInstance().addModule(new Module(activityPluginContext.getActivityContext()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ContainerInjector.getInstance().inject(this);
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Create the roots in the local file system if they don't already exist
        for (Uri uri : fileSystemPathResolver.getNativeFileSystemRoots()) {
            File rootDir = new File(uri.toString());
            // A root that already exists is skipped; a failed mkdirs is only logged.
            if (!rootDir.exists() && !rootDir.mkdirs()) {
                ALog.e(TAG, "Creating root directory " + rootDir.getAbsolutePath() + " failed");
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(AccountManagerEvent.OnRemove event) {
        String userId = event.getIdentifier();
        // Events without an identifier are ignored, so no file removal runs for them.
        if(userId != null) {
            fileSystemService.removeUsersFiles(userId);
        }

    }

    @Subscribe
    public void onEvent(WebViewEvent.ClearData event) {
        String webAppId = event.getId();
        if(webAppId != null) {
            fileSystemService.removeWebApplicationFiles(webAppId);
        }
    }
}
