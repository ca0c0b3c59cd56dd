/*
 * Keeps a map of web view names to listeners and a queue of events whose web view has no listener
 * yet. These are shared state, and the methods that touch them are synchronized. sendEvent
 * delivers an event at once or queues it. register later delivers the queued events for that name,
 * in the order they arrived. Posting and categories do not use that state.
 */
package com.lanritec.mobile.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lanritec.mobile.activity.runner.RequestCodeGenerator;
import com.lanritec.mobile.notifications.categories.NotificationCategories;
import com.lanritec.mobile.notifications.categories.NotificationCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Posts notifications to their channel, knows the live web views by name and hands each event to
 * the one it names; an event for a web view not yet shown waits for it.
 */
@Singleton
public class NotificationService {

    /**
     * Receives the events of one web view.
     */
    public interface Listener {
        void onNotification(NotificationEvent.OnNotification event);
    }

    private final NotificationManager notificationManager;
    private final NotificationCategories categories;
    private final RingtoneService ringtoneService;
    /**
     * There is one listener per name, so a second register under the same name replaces the first.
     */
    private final Map<String, Listener> webViews = new HashMap<>();
    private final List<NotificationEvent.OnNotification> pending = new ArrayList<>();

    @Inject
    public NotificationService(Context context, NotificationCategories categories, RingtoneService ringtoneService) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.categories = categories;
        this.ringtoneService = ringtoneService;
        // On Android O and later, one channel is created per Type, named "PUSH" and "LOCAL", at
        // default importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (NotificationEvent.Type type : NotificationEvent.Type.values()) {
                notificationManager.createNotificationChannel(
                        new NotificationChannel(type.name(), type.name(), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    public void showNotification(String notificationId, Notification notification, String soundName, boolean loud) {
        // notify takes an int id, so the string id is turned into one by RequestCodeGenerator.
        notificationManager.notify(RequestCodeGenerator.getRequestCode(notificationId), notification);
        if (loud) {
            ringtoneService.playRingtone(notificationId, soundName);
        }
    }

    public synchronized void register(String webViewName, Listener listener) {
        webViews.put(webViewName, listener);
        // Iterating over a copy lets matching events be removed from pending inside the loop.
        // Listeners are called while this object's lock is held.
        for (NotificationEvent.OnNotification event : new ArrayList<>(pending)) {
            if (webViewName.equals(event.getWebViewName())) {
                pending.remove(event);
                listener.onNotification(event);
            }
        }
    }

    public synchronized void unregister(String webViewName, Listener listener) {
        // The two-argument remove drops the entry only if it still maps to this listener, so a
        // later registration under the same name survives an earlier one unregistering.
        webViews.remove(webViewName, listener);
    }

    /**
     * The argument is looked up among the registered web view names.
     */
    public synchronized boolean isWebViewAvailable(String applicationId) {
        return webViews.containsKey(applicationId);
    }

    public synchronized void sendEvent(NotificationEvent.OnNotification event) {
        // The name comes from the event's userInfo "xi-name". An event with no listener under that
        // name is queued for a later register.
        Listener listener = webViews.get(event.getWebViewName());
        if (listener == null) {
            pending.add(event);
        } else {
            listener.onNotification(event);
        }
    }

    public NotificationCategory getCategory(String id) {
        return categories.getCategory(id);
    }

    public void addCategories(List<NotificationCategory> notificationCategories) {
        for (NotificationCategory category : notificationCategories) {
            categories.addCategory(category);
        }
    }
}
