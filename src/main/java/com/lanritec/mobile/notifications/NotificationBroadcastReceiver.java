/*
 * prepareGraph makes sure an object graph exists, adds the notifications' module and injects the
 * receiver's four services. onReceive then picks one branch from the intent's extras. The static
 * helpers read the custom fields, the actions payload and the user's action from such an intent,
 * and they can be called without a receiver instance.
 */
package com.lanritec.mobile.notifications;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.di.BaseModule;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.notifications.local.LocalNotificationService;
import com.lanritec.mobile.notifications.push.handler.UserActionsManager;
import com.lanritec.mobile.notifications.push.handler.impl.JavaScriptUserActionHandler;
import com.lanritec.mobile.notifications.push.handler.impl.NativeUserActionHandler;
import com.lanritec.mobile.utils.net.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Receives what the notifications' pending intents send: an alarm posts its notification, a
 * dismissal stops its sound, a tap or an action goes to the first user action handler that takes
 * it. The process may start for it, so the graph is built here when there is none.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationBroadcastReceiver.class.getSimpleName();

    @Inject
    NotificationService notificationService;

    @Inject
    LocalNotificationService localNotificationService;

    @Inject
    RingtoneService ringtoneService;

    @Inject
    HttpClient httpClient;

    /**
     * The base graph, as the main activity builds it, when the process started without it; then
     * the notifications' module.
     */
    public static void prepareGraph(Context context, Object target) {
        // A process that is already running keeps its existing graph. Only a cold start builds the
        // base module here.
        if (ContainerInjector.getInstance().getObjectGraph() == null) {
            ContainerInjector.getInstance().init(new BaseModule(context.getApplicationContext()));
        }
        ContainerInjector.getInstance().addModule(new NotificationsModule());
        // Injection has to come after the module is added, because this receiver is one of that
        // module's injection targets.
        ContainerInjector.getInstance().inject(target);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        prepareGraph(context, this);
        String notificationId = intent.getStringExtra("hc_notification_id");
        // Dismissal is checked first, so an intent that carries both the delete flag and a
        // notification only stops that notification's sound.
        if (intent.getBooleanExtra("hc_delete_notification", false)) {
            ringtoneService.stopPlaying(notificationId);
        } else if (intent.hasExtra("hc_notification")) {
            Notification notification = intent.getParcelableExtra("hc_notification");
            // A one-shot alarm is removed from the stored local notifications once it fires.
            // Repeating ones stay stored.
            if (!intent.getBooleanExtra("hc_notification_repeating", false)) {
                localNotificationService.remove(notificationId);
            }
            // The sound plays only when the message is non-empty. For example, both null and ""
            // post the notification silently.
            String message = intent.getStringExtra("hc_notification_message");
            notificationService.showNotification(notificationId, notification, intent.getStringExtra("hc_notification_sound_name"),
                    message != null && message.length() > 0);
        } else {
            // A new manager is built for each intent, and the native handler is registered before
            // the JavaScript one.
            UserActionsManager userActionsManager = new UserActionsManager();
            userActionsManager.registerHandler(new NativeUserActionHandler(httpClient));
            userActionsManager.registerHandler(new JavaScriptUserActionHandler());
            userActionsManager.manageUserAction(intent, context);
        }
    }

    private static JSONObject getJSONObject(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        try {
            // An absent extra yields null. Text that is not valid JSON is logged and also yields
            // null, so callers cannot tell the two cases apart.
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            ALog.w(TAG, "Unreadable " + name, e);
            return null;
        }
    }

    public static JSONObject getCustomFields(Intent intent) {
        return getJSONObject(intent, "hc_notification_custom_fields");
    }

    public static JSONObject getActionsPayload(Intent intent) {
        return getJSONObject(intent, "hc_notification_actions_payload");
    }

    /**
     * The action the user took, with what they wrote in reply ("userText"), if anything.
     */
    public static JSONObject getUserAction(Intent intent) {
        JSONObject userAction = new JSONObject();
        Bundle reply = RemoteInput.getResultsFromIntent(intent);
        try {
            userAction.put("identifier", intent.getStringExtra("hc_notification_action"));
            // userText is added only when the reply bundle holds the reply text. Otherwise the
            // object carries only the identifier.
            if (reply != null && reply.getCharSequence("hc_notification_reply_text") != null) {
                userAction.put("userText", reply.getCharSequence("hc_notification_reply_text").toString());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return userAction;
    }
}
