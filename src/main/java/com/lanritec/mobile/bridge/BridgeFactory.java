package com.lanritec.mobile.bridge;

import com.lanritec.mobile.plugin.internal.JavaScriptPluginRegistryImpl;
import com.lanritec.mobile.webview.HybridWebView;

/**
 * A Bridge factory implementation.
 */
public class BridgeFactory {

    /**
     * Throws so that even reflective instantiation fails.
     */
    private BridgeFactory() {
        throw new UnsupportedOperationException("Instantiating utility class");
    }

    /**
     * Creates a bridge API which enables communication between an Android native application and a web view.
     * The created bridge will have a plugin registry in it.
     * @param webView the web view instance.
     * @return instance of a bridge.
     */
    public static Bridge createBridge(HybridWebView webView) {
        // Bridge and registry refer to each other, so the registry is set after construction. No
        // message can reach the bridge before this returns.
        Bridge bridge = new Bridge(webView);
        bridge.setPluginRegistry(new JavaScriptPluginRegistryImpl(bridge, webView));
        return bridge;
    }
}
