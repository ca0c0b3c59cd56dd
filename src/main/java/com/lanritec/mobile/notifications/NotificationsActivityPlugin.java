/*
 * An activity-level plugin whose only work is in its constructor. It adds NotificationsModule to
 * the shared injector so that the module's targets, NotificationsPlugin among them, can be
 * injected.
 */
package com.lanritec.mobile.notifications;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;
import com.lanritec.mobile.di.ContainerInjector;

/**
 * Adds the notifications' module, which the page's plugin needs.
 */
public class NotificationsActivityPlugin extends ActivityPlugin {

    public NotificationsActivityPlugin(ActivityPluginContext context) {
        super(context);
        ContainerInjector.getInstance().addModule(new NotificationsModule());
    }
}
