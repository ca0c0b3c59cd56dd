package com.lanritec.mobile.notifications.local;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.activity.runner.RequestCodeGenerator;
import com.lanritec.mobile.notifications.NotificationEvent;
import com.lanritec.mobile.notifications.NotificationException;
import com.lanritec.mobile.notifications.NotificationService;
import com.lanritec.mobile.notifications.RingtoneService;
import com.lanritec.mobile.notifications.Utils;
import com.lanritec.mobile.notifications.categories.NotificationCategories;
import com.lanritec.mobile.notifications.categories.NotificationCategory;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local notification service.
 */
@Singleton
public class LocalNotificationService {
    private AlarmManager alarmManager;
    private NotificationCategories notificationCategories;
    private NotificationService notificationService;
    private SharedPreferences prefs;
    private RingtoneService ringtoneService;

    protected boolean alreadyRescheduled = false;
    /**
     * Holds the identifiers of active alarms. It mirrors the "hc_scheduled_notifications" set in
     * prefs and is saved after each change.
     */
    protected Set<String> scheduledNotifications;

    private Context context;

    @Inject
    public LocalNotificationService(Context context, NotificationCategories notificationCategories,
            NotificationService notificationService, RingtoneService ringtoneService) {

        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.notificationCategories = notificationCategories;
        this.notificationService = notificationService;

        this.prefs = context.getSharedPreferences("hc_local_notifications", Context.MODE_PRIVATE);
        this.ringtoneService = ringtoneService;

        // restore must come first because reschedule and schedule read scheduledNotifications.
        restore();
        reschedule();
    }

    /**
     * Stored per identifier so reschedule can rebuild the alarm after a restart. The keys must
     * match the ones remove deletes.
     */
    private void persist(String identifier, String title, String message, Date fireDate, String soundName,
            int repeatInterval, String category, String webViewName) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(identifier + "_title", title);
        editor.putString(identifier + "_message", message);
        // Utils.stringFromDate must stay readable by Utils.dateFromString in reschedule.
        editor.putString(identifier + "_fireDate", Utils.stringFromDate(fireDate));
        editor.putString(identifier + "_soundName", soundName);
        editor.putInt(identifier + "_repeatInterval", repeatInterval);
        editor.putString(identifier + "_category", category);

        editor.putString(identifier + "_webview_name", webViewName);

        editor.apply();
    }

    private void save() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("hc_scheduled_notifications", scheduledNotifications);
        editor.apply();
    }

    /**
     * Cancel the given local notification based on its identifier.
     *
     * @param identifier the notification identifier
     * @param callback a callback that will be called on success or failure
     */
    public synchronized void cancel(String identifier, Callback callback) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
            Context.NOTIFICATION_SERVICE);
        // Dismisses any shown notification by the same request code used when posting, even if the
        // identifier is not scheduled. The callback always reports success.
        notificationManager.cancel(RequestCodeGenerator.getRequestCode(identifier));

        if (scheduledNotifications.contains(identifier)) {
            // Cancelling needs a PendingIntent that matches the one used at scheduling, so the
            // same identifier-based factory is used.
            PendingIntent pendingIntent = Utils.createPendingIntent(context, identifier);
            alarmManager.cancel(pendingIntent);
            scheduledNotifications.remove(identifier);

            ringtoneService.stopPlaying(identifier);
            save();
        }

        callback.onSuccess();
    }

    /**
     * Cancels all previously scheduled notifications.
     *
     * @param callback a callback to execute on success or failure
     */
    public synchronized void cancelAll(Callback callback) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
            Context.NOTIFICATION_SERVICE);

        for (String identifier : scheduledNotifications) {
            PendingIntent pendingIntent = Utils.createPendingIntent(context, identifier);
            alarmManager.cancel(pendingIntent);

            ringtoneService.stopPlaying(identifier);
        }

        // Cleared after the loop because removing entries while iterating over the set would
        // throw.
        scheduledNotifications.clear();

        notificationManager.cancelAll();
        save();

        callback.onSuccess();
    }

    /**
     * Removes notification from the list of scheduled ones (doesn't cancel the notification).
     *
     * @param identifier the notification id
     */
    public synchronized void remove(String identifier) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(identifier + "_title");
        editor.remove(identifier + "_message");
        editor.remove(identifier + "_fireDate");
        editor.remove(identifier + "_soundName");
        editor.remove(identifier + "_repeatInterval");
        editor.remove(identifier + "_category");
        editor.remove(identifier + "_webview_name");

        // Also rewrites the whole set to prefs, so this call alone keeps memory and storage in
        // step.
        scheduledNotifications.remove(identifier);

        editor.putStringSet("hc_scheduled_notifications", scheduledNotifications);
        editor.apply();
    }

    /**
     * Restores scheduled notifications: each one with a fire date is scheduled again, the others
     * are removed.
     */
    public synchronized void reschedule() {
        // Runs at most once per instance, so repeated calls after construction do nothing.
        if (alreadyRescheduled) {
            return;
        }

        // Iterates the stored set, not scheduledNotifications, which this loop modifies. The set
        // returned by getStringSet must not be changed.
        Set<String> notificationIds = prefs.getStringSet("hc_scheduled_notifications", Collections.emptySet());

        for (final String identifier : notificationIds) {
            // Removed first so the duplicate-id check in schedule does not reject the re-add.
            scheduledNotifications.remove(identifier);

            Date fireDate = Utils.dateFromString(prefs.getString(identifier + "_fireDate", null));

            // Every stored fire date is scheduled again; a missing one is removed.
            if (fireDate != null) {
                schedule(identifier, prefs.getString(identifier + "_title", null),
                    prefs.getString(identifier + "_message", null), fireDate,
                    prefs.getString(identifier + "_soundName", null), prefs.getInt(identifier + "_repeatInterval", 0),
                    prefs.getString(identifier + "_category", null), prefs.getString(identifier + "_webview_name", null),
                    new Callback() {
                        @Override
                        public void onFailure(NotificationException e) {
                            ALog.d("LocalNotificationService", "Unable to reschedule notification " + identifier, e);
                        }

                        @Override
                        public void onSuccess() {
                            ALog.d("LocalNotificationService", "Successfully rescheduled notification " + identifier);
                        }
                    }, true);
            } else {
                remove(identifier);
            }
        }

        alreadyRescheduled = true;
    }

    /**
     * Restores scheduled notifications from shared preferences.
     */
    public synchronized void restore() {
        Set<String> identifiers = prefs.getStringSet("hc_scheduled_notifications", Collections.emptySet());

        // Wrap SharedPreferences Set around another set because the returned ones are immutable
        this.scheduledNotifications = new HashSet<>(identifiers);
    }

    /**
     * Schedules local notification.
     *
     * @param identifier the notification id
     * @param title the notification title
     * @param message the notification message
     * @param fireDate the notification fire date
     * @param soundName the notification sound name
     * @param repeatInterval the notification repeat interval (in seconds)
     * @param category the notification category
     * @param webViewName the web view name
     * @param callback a callback to execute on success or failure
     */
    public void schedule(String identifier, String title, String message, Date fireDate, String soundName,
            int repeatInterval, String category, String webViewName, Callback callback) {
        schedule(
            identifier, title, message, fireDate, soundName, repeatInterval, category, webViewName, callback, false);
    }

    /**
     * Schedules local notification.
     *
     * @param identifier the notification id
     * @param title the notification title
     * @param message the notification message
     * @param fireDate the notification fire date
     * @param soundName the notification sound name
     * @param repeatInterval the notification repeat interval (in seconds)
     * @param category the notification category
     * @param webViewName the web view name
     * @param callback a callback to execute on success or failure
     * @param rescheduling a flag specifying if this notification is result of rescheduling and not a
     * new notification
     */
    @TargetApi(Build.VERSION_CODES.M)
    public synchronized void schedule(String identifier, String title, String message, Date fireDate, String soundName,
            int repeatInterval, String category, String webViewName, Callback callback, boolean rescheduling) {

        // Duplicate identifiers are reported through onFailure, and nothing is scheduled.
        if (scheduledNotifications.contains(identifier)) {
            NotificationException exception = new NotificationException("Error",
                "A notification with this id is already scheduled");
            callback.onFailure(exception);
            return;
        }

        NotificationCategory notificationCategory = notificationCategories.getCategory(category);

        JSONObject userInfoJson = new JSONObject();

        // A null webViewName removes the "xi-name" key instead of storing null.
        try {
            userInfoJson.put("xi-name", webViewName);
        } catch (JSONException e) {
            ALog.e("LocalNotificationService", "Invalid WebViewName value", e);
        }

        PendingIntent pendingIntent = Utils.buildNotificationPendingIntent(context, identifier, title, message,
            repeatInterval, fireDate, soundName, userInfoJson, notificationCategory);
        boolean success = false;

        // A new notification whose fire date is null or past is delivered at once: as an event if
        // the app is in the foreground, otherwise as a shown notification. Rescheduled ones skip
        // this.
        if (!rescheduling && (fireDate == null || fireDate.getTime() < System.currentTimeMillis())) {
            boolean inForeground = Utils.isApplicationInForeground();

            if (inForeground) {
                NotificationEvent.OnNotification event = NotificationEvent.createOnNotificationEvent(identifier,
                    NotificationEvent.Type.LOCAL, title, message, fireDate, soundName, repeatInterval, category,
                    0, userInfoJson, null, null);
                notificationService.sendEvent(event);
            } else { // show notification immediately
                Notification notification = Utils.buildNotification(context, identifier, title, message,
                    repeatInterval, fireDate, soundName, userInfoJson, notificationCategory, null);

                // A null or empty message is shown quietly.
                boolean shouldGoLoudly = message != null && message.length() > 0;
                notificationService.showNotification(identifier, notification, soundName, shouldGoLoudly);
            }

            // The next repeat is one interval after fireDate, e.g. a fireDate of 10:00 with 60 s
            // gives first 10:01 and then every 60 s. A null fireDate counts as now. Without a repeat
            // nothing is recorded.
            if (repeatInterval > 0) {
                if (fireDate == null) {
                    fireDate = new Date();
                }
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Utils.addMillis(fireDate, repeatInterval * 1000L)
                    .getTime(), repeatInterval * 1000L, pendingIntent);
                success = true;
            }
        } else if (repeatInterval == 0) {
            // Picks the most exact alarm the API level offers. Only API 23+ also fires during Doze
            // idle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A null fireDate can only reach here while rescheduling, and reschedule only
                // passes non-null dates.
                this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, fireDate.getTime(), pendingIntent);
                success = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, fireDate.getTime(), pendingIntent);
                success = true;
            } else {
                this.alarmManager.set(AlarmManager.RTC_WAKEUP, fireDate.getTime(), pendingIntent);
                success = true;
            }
        } else {
            // Aligns the first repeat onto the fireDate grid at the next future point, so missed
            // periods are not all fired.
            Date nextDate = Utils.getNearestInFuture(fireDate, repeatInterval * 1000L);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextDate.getTime(), repeatInterval * 1000L, pendingIntent);
            success = true;
        }

        // Only armed alarms are tracked and persisted. An immediate one-shot notification is not.
        if (success) {
            scheduledNotifications.add(identifier);
            persist(identifier, title, message, fireDate, soundName, repeatInterval, category, webViewName);
            save();
        }

        // Reached whether or not an alarm was set, so success does not mean the notification was
        // recorded.
        callback.onSuccess();
    }

    public interface Callback {
        void onFailure(NotificationException e);

        void onSuccess();
    }

}
