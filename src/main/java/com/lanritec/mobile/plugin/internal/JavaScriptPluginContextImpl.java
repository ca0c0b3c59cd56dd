/*
 * Holds what each plugin is given, fixed at construction: the event launcher, the registry that
 * created the plugin, the web view and the activity context. JavaScriptPluginRegistryImpl builds
 * one instance and passes it to every plugin of its web view, and the getters simply return the
 * stored values.
 */
package com.lanritec.mobile.plugin.internal;

import android.content.Context;

import com.lanritec.mobile.plugin.EventLauncher;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.plugin.JavaScriptPluginRegistry;
import com.lanritec.mobile.webview.HybridWebView;

public class JavaScriptPluginContextImpl implements JavaScriptPluginContext {
    private final EventLauncher eventLauncher;
    private final JavaScriptPluginRegistry pluginRegistry;
    private final HybridWebView webView;
    private final Context activityContext;

    public JavaScriptPluginContextImpl(EventLauncher eventLauncher, JavaScriptPluginRegistry pluginRegistry,
            HybridWebView webView, Context activityContext) {
        this.eventLauncher = eventLauncher;
        this.pluginRegistry = pluginRegistry;
        this.webView = webView;
        this.activityContext = activityContext;
    }

    @Override
    public EventLauncher getEventLauncher() {
        return eventLauncher;
    }

    @Override
    public JavaScriptPluginRegistry getPluginRegistry() {
        return pluginRegistry;
    }

    @Override
    public HybridWebView getWebView() {
        return webView;
    }

    @Override
    public Context getActivityContext() {
        return activityContext;
    }
}
