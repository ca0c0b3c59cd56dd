package com.lanritec.mobile.plugin;

/**
 * Answers a page call: method names the function of the page's callback object that gets data.
 */
public interface JavaScriptCallback {
    /**
     * NotificationsPlugin answers "onSuccess" with null, or "onFailure" with a name/message map.
     */
    void call(String method, Object data);
}
