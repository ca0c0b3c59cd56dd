/*
 * Describes NotificationsModule to Dagger without reflection. It gives the member-injection keys
 * of the module's four targets, empty static injections and includes, and a factory that creates
 * the module.
 */
package com.lanritec.mobile.notifications;

import dagger.internal.ModuleAdapter;

/**
 * The module adapter for {@link NotificationsModule}; its entries follow the module's annotation.
 */
public final class NotificationsModule$$ModuleAdapter extends ModuleAdapter<NotificationsModule> {
    /**
     * Each "members/" key asks for the fields of that class to be injected. These are the same
     * four classes as in the module's injects.
     */
    private static final String[] INJECTS = {
            "members/com.lanritec.mobile.notifications.push.FCMService",
            "members/com.lanritec.mobile.notifications.NotificationBroadcastReceiver",
            "members/com.lanritec.mobile.notifications.push.handler.impl.JavaScriptUserActionHandler",
            "members/com.lanritec.mobile.notifications.NotificationsPlugin" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public NotificationsModule$$ModuleAdapter() {
        // After the includes come the flags for overrides (false), complete (true) and library
        // (true), matching library = true on the module.
        super(NotificationsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public NotificationsModule newModule() {
        return new NotificationsModule();
    }
}
