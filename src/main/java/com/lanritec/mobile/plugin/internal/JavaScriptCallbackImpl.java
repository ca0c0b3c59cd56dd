package com.lanritec.mobile.plugin.internal;

import com.lanritec.mobile.bridge.Bridge;
import com.lanritec.mobile.plugin.JavaScriptCallback;

/**
 * Sends a reply back to the page's callback with the id of the call.
 */
public class JavaScriptCallbackImpl implements JavaScriptCallback {
    private final Bridge bridge;
    /**
     * Identifies the page call, so every reply through this object goes to that call's callback.
     */
    private final long callbackId;

    public JavaScriptCallbackImpl(Bridge bridge, long callbackId) {
        this.bridge = bridge;
        this.callbackId = callbackId;
    }

    @Override
    public void call(String method, Object data) {
        bridge.sendReplyToCallback(callbackId, method, data);
    }
}
