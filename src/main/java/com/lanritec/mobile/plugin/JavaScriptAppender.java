package com.lanritec.mobile.plugin;

/**
 * Collects the scripts that the bridge injects into the page.
 */
public interface JavaScriptAppender {
    /**
     * Paths look like "js/notifications.js", as NotificationsPlugin passes.
     */
    void appendFile(String assetPath);

    void appendFile(String assetPath, boolean escapeComments);

    void appendString(String js);

    void appendString(String js, boolean escapeComments);
}
