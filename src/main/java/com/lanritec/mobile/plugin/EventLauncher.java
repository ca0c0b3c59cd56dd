package com.lanritec.mobile.plugin;

/**
 * Sends events from native code to a named target of the page.
 */
public interface EventLauncher {
    void fireEvent(String destination, Object data);

    /**
     * NotificationsPlugin passes its plugin name as destination and the event name as method.
     */
    void fireEvent(String destination, String method, Object data);

    void fireInitializingEvent(String destination, String method, Object data);
}
