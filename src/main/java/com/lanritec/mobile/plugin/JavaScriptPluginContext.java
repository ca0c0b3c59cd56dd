package com.lanritec.mobile.plugin;

import android.content.Context;

import com.lanritec.mobile.webview.HybridWebView;

/**
 * What a JavaScript plugin is given: the bridge to fire events, its registry, its web view and
 * the activity.
 */
public interface JavaScriptPluginContext {
    EventLauncher getEventLauncher();

    JavaScriptPluginRegistry getPluginRegistry();

    HybridWebView getWebView();

    /**
     * The registry supplies its injected Activity here.
     */
    Context getActivityContext();
}
