package com.lanritec.mobile.bridge;

import android.webkit.JavascriptInterface;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.plugin.internal.JavaScriptPluginRegistryImpl;

/**
 * A Hybridcontainer plugin.
 * This plugin represents launchbox events, for example when launchbox is loaded, injected into the web view etc.
 */
public class LaunchboxEvents extends JavaScriptPlugin {
    private Bridge bridge;
    private JavaScriptPluginRegistryImpl pluginRegistry;

    public LaunchboxEvents(JavaScriptPluginContext context) {
        super(context);
        try {
            // A failed cast is only logged. bridge or pluginRegistry then stays null, which is why
            // launchboxAPIInjected checks bridge for null.
            bridge = (Bridge) context.getEventLauncher();
            pluginRegistry = (JavaScriptPluginRegistryImpl) context.getPluginRegistry();
        } catch (ClassCastException cce) {
            ALog.wtf("LaunchboxEvents", "Problem with casting occurred: Event launcher to Bridge or plugin registry do JavaScriptPluginRegistryImpl!", cce);
        }
    }

    @Override
    public void appendJavascript(JavaScriptAppender appender) {
        //Not used in this plugin
    }

    @Override
    public String getName() {
        // The name JavaScript uses to address this plugin.
        return "InternalEvents";
    }

    /**
     * This method is invoked when launchbox api is succesfully injected into the web view.
     *
     * @param data     The data passed to onSucess callback.
     * @param callback The callback invoked when launchbox api is injected into the web view.
     */
    @JavascriptInterface
    public void launchboxAPIInjected(Object data, final JavaScriptCallback callback) {
        // Replies at once if already initialized; otherwise it replies after setInitialized has
        // finished on the worker thread. A null bridge means no reply is ever sent.
        if (bridge != null) {
            if(bridge.isInitialized()) {
                callback.call("onSuccess", null);
            } else {
                bridge.setInitialized(new Bridge.InitializedCallback() {
                    @Override
                    public void onInitialized() {
                        callback.call("onSuccess", null);
                    }
                });
            }
        }
    }

    /**
     * This method is invoked when launchbox is loaded.
     *
     * @param data     Ignored.
     * @param callback Ignored.
     */
    @JavascriptInterface
    public void launchboxLoadedInvoked(Object data, final JavaScriptCallback callback) {
        // pluginRegistry is not checked for null here, unlike bridge above.
        pluginRegistry.callOnLaunchboxLoadedInvoked();
    }
}
