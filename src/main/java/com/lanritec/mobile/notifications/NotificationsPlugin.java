/*
 * The constructor injects the services, reads the web view's name and the event launcher, and only
 * then registers as that web view's listener with NotificationService. Registering can deliver
 * queued events immediately, and each delivered event is fired to the page as onNotification. Each
 * page call gets a parsed data map and replies through its callback with onSuccess or onFailure.
 * onDestroy removes only this plugin's own registration.
 */
package com.lanritec.mobile.notifications;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.lanritec.mobile.container.DeviceIdResolver;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.notifications.local.LocalNotificationService;
import com.lanritec.mobile.notifications.push.PushNotificationService;
import com.lanritec.mobile.notifications.push.PushNotificationsRegistrationTask;
import com.lanritec.mobile.plugin.EventLauncher;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.utils.net.HttpClient;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The page's notifications: local ones scheduled and cancelled for its web view, registration for
 * pushes, and the event onNotification for each one that reaches the page.
 */
public class NotificationsPlugin extends JavaScriptPlugin implements NotificationService.Listener {

    @Inject
    Context context;

    @Inject
    LocalNotificationService localNotificationService;

    @Inject
    PushNotificationService pushNotificationService;

    @Inject
    NotificationService notificationService;

    @Inject
    HttpClient httpClient;

    private final String webViewName;
    private final EventLauncher eventLauncher;

    public NotificationsPlugin(JavaScriptPluginContext context) {
        super(context);
        // The injected fields are null until this runs, so it must come first. This plugin is one
        // of NotificationsModule's injection targets.
        ContainerInjector.getInstance().inject(this);
        webViewName = context.getWebView().getName();
        eventLauncher = context.getEventLauncher();
        // Registering comes last because register may call onNotification at once, and that call
        // uses eventLauncher.
        notificationService.register(webViewName, this);
    }

    @Override
    public void appendJavascript(JavaScriptAppender appender) {
        // The script is appended without escaping its comments.
        appender.appendFile("js/notifications.js", false);
    }

    @Override
    public String getName() {
        // The name is the registry key and also the destination of fired events.
        return "Notifications";
    }

    @Override
    public void onDestroy() {
        notificationService.unregister(webViewName, this);
    }

    @Override
    public void onNotification(NotificationEvent.OnNotification event) {
        eventLauncher.fireEvent(getName(), "onNotification", event.getData());
    }

    /**
     * Turns the exception into the {name, message} object that the page's onFailure gets.
     */
    private static Map<String, String> error(NotificationException e) {
        Map<String, String> error = new HashMap<>();
        error.put("name", e.getErrorName());
        error.put("message", e.getMessage());
        return error;
    }

    /**
     * Maps each outcome of a local notification request onto a page reply. Success sends no data.
     */
    private static LocalNotificationService.Callback answer(final JavaScriptCallback callback) {
        return new LocalNotificationService.Callback() {
            @Override
            public void onFailure(NotificationException e) {
                callback.call("onFailure", error(e));
            }

            @Override
            public void onSuccess() {
                callback.call("onSuccess", null);
            }
        };
    }

    /**
     * {id, title, message, fireDate ("yyyy-MM-ddTHH:mm:ss.SSS" in UTC; none for now), soundName,
     * repeatInterval (seconds), category}.
     */
    @JavascriptInterface
    public void schedule(Object data, JavaScriptCallback callback) {
        Map<?, ?> notification = (Map<?, ?>) data;
        // Page numbers arrive as BigDecimal. Any other or absent value becomes 0, and intValue
        // drops fractions, so 90.5 becomes 90.
        Object repeatInterval = notification.get("repeatInterval");
        // Each field is cast to String, so a value of another type throws ClassCastException. The
        // notification is tied to this plugin's web view name.
        localNotificationService.schedule((String) notification.get("id"), (String) notification.get("title"),
                (String) notification.get("message"), Utils.dateFromString((String) notification.get("fireDate")),
                (String) notification.get("soundName"), repeatInterval instanceof BigDecimal ? ((BigDecimal) repeatInterval).intValue() : 0,
                (String) notification.get("category"), webViewName, answer(callback));
    }

    @JavascriptInterface
    public void cancel(Object data, JavaScriptCallback callback) {
        // Only the id field is read.
        localNotificationService.cancel((String) ((Map<?, ?>) data).get("id"), answer(callback));
    }

    @JavascriptInterface
    public void cancelAll(Object data, JavaScriptCallback callback) {
        localNotificationService.cancelAll(answer(callback));
    }

    /**
     * {url}: the application server that gets this install's push token, and answers the
     * categories of its pushes.
     */
    @JavascriptInterface
    public void register(Object data, final JavaScriptCallback callback) {
        // The task is built before registration so that both outcomes reach it. It is given the
        // server url, the web view name, the device id and the package name.
        final PushNotificationsRegistrationTask task = new PushNotificationsRegistrationTask(httpClient, notificationService,
                (String) ((Map<?, ?>) data).get("url"), webViewName, DeviceIdResolver.resolveDeviceId(context), context.getPackageName());
        pushNotificationService.register(webViewName, new PushNotificationService.Callback() {
            @Override
            public void onSuccess(String registrationId) {
                // The task gets the token before the page is answered.
                task.onSuccess(registrationId);
                callback.call("onSuccess", null);
            }

            @Override
            public void onFailure(NotificationException e) {
                task.onFailure(e);
                callback.call("onFailure", error(e));
            }
        });
    }
}
