package com.lanritec.mobile.activity.plugin;

import android.os.Bundle;

/**
 * Base of the plugins that follow the main activity's lifecycle; ContainerDelegate calls them in
 * order. Every callback does nothing unless overridden.
 */
public abstract class ActivityPlugin {

    private final ActivityPluginContext context;

    /**
     * The context stays the same for the plugin's life.
     */
    public ActivityPlugin(ActivityPluginContext context) {
        this.context = context;
    }

    public ActivityPluginContext getContext() {
        return context;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }
}
