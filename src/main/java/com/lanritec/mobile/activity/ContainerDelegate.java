/*
 * Fans the host activity's lifecycle callbacks out to a list of activity plugins that is built
 * once at construction. Activity results go to ActivityRunner and permission results go to
 * PermissionRequestor, not to the plugins. A configuration change is not passed to the plugins
 * directly; it is posted as a ConfigurationChangedEvent on the default EventBus for any registered
 * subscriber. Each plugin callback walks the list in list order.
 */
package com.lanritec.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.internal.ActivityPluginContextImpl;
import com.lanritec.mobile.activity.plugin.internal.ActivityPluginFactory;
import com.lanritec.mobile.activity.runner.ActivityRunner;
import com.lanritec.mobile.permission.PermissionRequestor;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

/**
 * 
 * @class com.lanritec.mobile.activity.ContainerDelegate
 * 
 * Forwards the container's lifecycle callbacks to the activity plugins, and activity results
 * and permission request results to their handlers.
 * 
 */
@Singleton
public class ContainerDelegate {
    private final Activity activity;
    private final ActivityRunner activityRunner;
    private final PermissionRequestor permissionRequestor;

    /**
     * Filled by loadExtensions from ActivityPluginFactory; the null checks below make every plugin
     * callback a no-op when it is null.
     */
    List<ActivityPlugin> activityPlugins;

    @Inject
    public ContainerDelegate(final Activity activity, final ActivityRunner activityRunner, ContainerConfiguration confg,
            final PermissionRequestor permissionRequestor) {
        // The fields must be assigned before loadExtensions, because the plugin context is built
        // from activity.
        this.activity = activity;
        this.activityRunner = activityRunner;
        this.permissionRequestor = permissionRequestor;
        loadExtensions();
    }

    /**
     * Creates the plugins only while the list is null, so a second call keeps the existing plugin
     * instances.
     */
    private void loadExtensions() {
        if (activityPlugins == null)
            activityPlugins = ActivityPluginFactory.createPlugins(new ActivityPluginContextImpl(activity));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityRunner.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        if (activityPlugins != null) {
            for (ActivityPlugin activityPlugin : activityPlugins) {
                activityPlugin.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Each change gets a new event object that wraps newConfig.
        ConfigurationChangedEvent event = ConfigurationChangedEvent.createConfigurationChangedEvent(newConfig);
        // Only subscribers registered on the default EventBus instance receive this, and no plugin
        // is called here.
        EventBus.getDefault().post(event);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityPlugins != null) {
            for (ActivityPlugin activityPlugin : activityPlugins) {
                activityPlugin.onCreate(savedInstanceState);
            }
        }
    }

    public void onDestroy() {
        if (activityPlugins != null) {
            for (ActivityPlugin activityPlugin : activityPlugins) {
                activityPlugin.onDestroy();
            }
        }
    }

    public void onPause() {
        if (activityPlugins != null) {
            for (ActivityPlugin activityPlugin : activityPlugins) {
                activityPlugin.onPause();
            }
        }
    }
    // Bridge Android permission callback to permissionRequestor to let it process the user's permission decision.
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionRequestor.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        if (activityPlugins != null) {
            for (ActivityPlugin activityPlugin : activityPlugins) {
                activityPlugin.onRestart();
            }
        }
    }

    public void onResume() {
        if (activityPlugins != null) {
            for (ActivityPlugin activityPlugin : activityPlugins) {
                activityPlugin.onResume();
            }
        }
    }

    public void onStart() {
        if (activityPlugins != null) {
            for (ActivityPlugin activityPlugin : activityPlugins) {
                activityPlugin.onStart();
            }
        }
    }

    public void onStop() {
        if (activityPlugins != null) {
            for (ActivityPlugin activityPlugin : activityPlugins) {
                activityPlugin.onStop();
            }
        }
    }
}
