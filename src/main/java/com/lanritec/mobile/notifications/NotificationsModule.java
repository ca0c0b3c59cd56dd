package com.lanritec.mobile.notifications;

import com.lanritec.mobile.di.BaseModule;
import com.lanritec.mobile.notifications.push.FCMService;
import com.lanritec.mobile.notifications.push.handler.impl.JavaScriptUserActionHandler;

import dagger.Module;

/**
 * The notifications' injection targets; their services are bound by their @Inject constructors.
 */
@Module(
        injects = { FCMService.class, NotificationBroadcastReceiver.class, JavaScriptUserActionHandler.class, NotificationsPlugin.class },
        addsTo = BaseModule.class,
        library = true
)
public class NotificationsModule {
}
