/*
 * Shared helpers for the notifications module. buildNotification turns a notification's fields
 * into an Android Notification whose content, delete and action taps all broadcast to
 * NotificationBroadcastReceiver with those fields copied into extras.
 * buildNotificationPendingIntent wraps such a notification in a further broadcast PendingIntent
 * for scheduled delivery. Dates travel through the extras as GMT strings made by stringFromDate
 * and read back by dateFromString, which share one formatter per thread. The other helpers read
 * app resources and package data, compute repeat times, save a registration ID and turn org.json
 * trees into plain maps and lists.
 */
package com.lanritec.mobile.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import androidx.core.app.RemoteInput;
import androidx.core.app.NotificationCompat;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.Container;
import com.lanritec.mobile.activity.runner.RequestCodeGenerator;
import com.lanritec.mobile.notifications.actions.NotificationAction;
import com.lanritec.mobile.notifications.actions.TextInputNotificationAction;
import com.lanritec.mobile.notifications.categories.NotificationCategory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@code Utils} class contains all static methods that are shared between
 * Notifications module components.
 */
public class Utils {

    // ISO 8601 date format
    private static final ThreadLocal<DateFormat> DATE_FORMAT =
            new ThreadLocal<DateFormat>() {

                @Override
                protected DateFormat initialValue() {
                    // SimpleDateFormat is not thread-safe, so each thread gets its own instance
                    // from this ThreadLocal. Locale.US keeps the digits ASCII whatever the device
                    // locale is.
                    SimpleDateFormat format =
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                    // The pattern has no zone designator, so both formatting and parsing assume
                    // GMT; for example, epoch 0 formats as 1970-01-01T00:00:00.000.
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    return format;
                }
            };

    /**
     * Throwing here also blocks creation through reflection, not just calls from outside the
     * class.
     */
    private Utils() {
        throw new UnsupportedOperationException("Instantiating utility class");
    }

    /**
     * There is no overflow check, and a negative millis moves the date back. Example: adding 60000
     * gives a date exactly one minute later.
     */
    public static Date addMillis(Date date, long millis) {
        return new Date(date.getTime() + millis);
    }


    /**
     * Builds new notification that is post to Android notification manager.
     * @param context Application context
     * @param notificationId Notification ID
     * @param title Notification title
     * @param message Notification message
     * @param repeatInterval Notification repeat interval
     * @param fireDate Notification fire date, null for push notifications
     * @param soundName Notification sound name
     * @param customFields Notification custom key-value pairs
     * @param category Notification category
     * @param actionsPayload actions payload JSONObject
     * @return Built notification
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Notification buildNotification(Context context, String notificationId,
                                                 String title, String message,
                                                 int repeatInterval, Date fireDate,
                                                 String soundName, JSONObject customFields,
                                                 NotificationCategory category, JSONObject actionsPayload) {
        // A null fireDate marks a push notification and any other value a local one. The enum's
        // name also serves as the notification channel ID below.
        NotificationEvent.Type type = fireDate == null ? NotificationEvent.Type.PUSH
                : NotificationEvent.Type.LOCAL;

        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        // These extras carry every field of the notification so the receiver gets them on tap.
        // customFields must be non-null because toString is called on it, and a null fireDate is
        // sent as an empty string.
        intent.putExtra("hc_notification_id", notificationId);
        intent.putExtra("hc_notification_category", category != null ?
                                category.getIdentifier() : null);
        intent.putExtra("hc_notification_title", title);
        intent.putExtra("hc_notification_message", message);
        intent.putExtra("hc_notification_repeat_interval", repeatInterval);
        intent.putExtra("hc_notification_fire_date", stringFromDate(fireDate));
        intent.putExtra("hc_notification_sound_name", soundName);
        intent.putExtra("hc_notification_custom_fields", customFields.toString());
        intent.putExtra("hc_notification_type", type.toString());


        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same request code and
        // intent, so a tap delivers the extras set here rather than older ones.
        PendingIntent contentIntent =
                PendingIntent.getBroadcast(context,
                                           RequestCodeGenerator.getRequestCode(notificationId), intent,
                                           PendingIntent.FLAG_CANCEL_CURRENT);

        Intent deleteIntent =
                new Intent(context,
                           NotificationBroadcastReceiver.class);
        deleteIntent.putExtra("hc_delete_notification", true);
        deleteIntent.putExtra("hc_notification_id", notificationId);

        // PendingIntents match on request code and intent but ignore extras, so the +2 offset
        // keeps this delete intent apart from the content intent for the same id. With flags 0, an
        // existing match is returned unchanged.
        PendingIntent deletePendingIntent =
                PendingIntent.getBroadcast(context,
                                           RequestCodeGenerator.getRequestCode(notificationId) + 2,
                                           deleteIntent, 0);

        // The channel ID is PUSH or LOCAL depending on fireDate. On Android O and later, a channel
        // with that ID must already exist for the notification to appear.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, type.name())
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(getIconResourceId(context))
                .setContentIntent(contentIntent)
                .setDeleteIntent(deletePendingIntent)
                .setPriority(Notification.PRIORITY_LOW)
                .setVisibility(Notification.VISIBILITY_PUBLIC);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This is null when the app defines no usable notificationBackground color, and then
            // the builder's color stays unset.
            Integer notificationColor = getNotificationColor(context);

            if (notificationColor != null) {
                builder.setColor(notificationColor);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // BigTextStyle shows the full message when the notification is expanded instead of a
            // single truncated line.
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

            style.setBigContentTitle(title);
            style.bigText(message);

            builder.setStyle(style);
        }

        if (category != null) {
            // Each action gets its own broadcast intent. It carries the same fields as the content
            // intent plus the category and action identifiers.
            for (NotificationAction action : category.getActions()) {

                Intent actionIntent = new Intent(context, NotificationBroadcastReceiver.class);
                actionIntent.putExtra("hc_notification_category", category.getIdentifier());
                actionIntent.putExtra("hc_notification_action", action.getIdentifier());
                actionIntent.putExtra("hc_notification_id", notificationId);
                actionIntent.putExtra("hc_notification_title", title);
                actionIntent.putExtra("hc_notification_message", message);
                actionIntent.putExtra("hc_notification_repeat_interval", repeatInterval);
                actionIntent.putExtra("hc_notification_fire_date", stringFromDate(fireDate));
                actionIntent.putExtra("hc_notification_sound_name", soundName);
                actionIntent.putExtra("hc_notification_custom_fields", customFields.toString());
                actionIntent.putExtra("hc_notification_type", type.toString());

                // The payload extra is present only when a payload was passed.
                // buildNotificationPendingIntent passes null, so actions built that way carry
                // none.
                if (actionsPayload != null) {
                    actionIntent.putExtra("hc_notification_actions_payload", actionsPayload.toString());
                }

                // Request code comes from both the notification id and the action id, so
                // notifications sharing an action each keep their own extras.
                PendingIntent privateContentIntent = PendingIntent.getBroadcast(context,
                                                                  RequestCodeGenerator.generateUnregisteredRequestCode(
                                                                          notificationId + action.getIdentifier()),
                                                                  actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                // Inline reply needs Android N, so on older versions a text input action falls
                // back to a plain button. The typed text arrives in the RemoteInput results under
                // the hc_notification_reply_text key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    action instanceof TextInputNotificationAction) {

                    TextInputNotificationAction textInputNotificationAction =
                            (TextInputNotificationAction) action;

                    RemoteInput remoteInput =
                            new RemoteInput.Builder("hc_notification_reply_text")
                                    .setLabel(textInputNotificationAction.getPlaceholder()).build();

                    NotificationCompat.Action replyAction =
                            new NotificationCompat.Action.Builder(textInputNotificationAction.getIconResourceId(), textInputNotificationAction.getTitle(),
                                          privateContentIntent).addRemoteInput(remoteInput).build();

                    builder.addAction(replyAction);

                } else {
                    // Plain button: tapping it only fires privateContentIntent.
                    builder.addAction(action.getIconResourceId(), action.getTitle(),
                              privateContentIntent);
                }
            }
        }

        // getNotification is the pre-Jelly Bean name for build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return builder.build();
        } else {
            return builder.getNotification();
        }

    }

    /**
     * Builds the notification without an actions payload, then packs it and its fields into the
     * alarm PendingIntent from createPendingIntent. The type is derived from fireDate by the same
     * rule buildNotification uses, so the two agree.
     */
    public static PendingIntent buildNotificationPendingIntent(Context context, String notificationId,
                                                 String title, String message,
                                                 int repeatInterval, Date fireDate,
                                                 String soundName, JSONObject customFields,
                                                 NotificationCategory category) {

        Notification notification =
                Utils.buildNotification(context, notificationId, title, message,
                                        repeatInterval, fireDate, soundName,
                                        customFields, category, null);

        NotificationEvent.Type type = fireDate == null ? NotificationEvent.Type.PUSH
                : NotificationEvent.Type.LOCAL;

        return createPendingIntent(context, notificationId, type, notification,
                                   customFields, soundName,
                                   category != null ? category.getIdentifier() : null,
                                   title, message, repeatInterval, fireDate);
    }

    /**
     * With no notification, the intent carries only its action. It still matches the full alarm
     * intent for the same id by component, action and request code. FLAG_CANCEL_CURRENT then
     * cancels any existing one and returns a fresh one without extras.
     */
    public static PendingIntent createPendingIntent(Context context, String notificationId) {
        return createPendingIntent(context, notificationId, null, null, null,null, null, null, null, 0, null);
    }

    private static PendingIntent createPendingIntent(Context context, String notificationId,
                                                  NotificationEvent.Type type, Notification notification,
                                                  JSONObject customFields, String soundName, String categoryId,
                                                  String title, String message, int repeatInterval, Date fireDate) {

        // Its own action keeps the alarm's intent apart from the notification's content intent, which
        // FLAG_CANCEL_CURRENT would otherwise cancel.
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class).setAction("hc_notification_alarm");

        // Extras are added only when a notification is given, and then customFields and type must
        // be non-null. notificationId is needed in every case for the request code.
        if (notification != null) {
            intent.putExtra("hc_notification", notification);
            intent.putExtra("hc_notification_id", notificationId);
            intent.putExtra("hc_notification_sound_name", soundName);
            // Example: a repeatInterval of 0 stores false and 3600000 stores true; the raw
            // interval is kept as well below.
            intent.putExtra("hc_notification_repeating", repeatInterval > 0);
            intent.putExtra("hc_notification_custom_fields", customFields.toString());
            intent.putExtra("hc_notification_category", categoryId);
            intent.putExtra("hc_notification_title", title);
            intent.putExtra("hc_notification_message", message);
            intent.putExtra("hc_notification_fire_date", stringFromDate(fireDate));
            intent.putExtra("hc_notification_repeat_interval", repeatInterval);
            intent.putExtra("hc_notification_type", type.toString());
        }

        // This uses the same request code as the content intent in buildNotification, and only the
        // action set above tells the two apart.
        return PendingIntent.getBroadcast(context,
                                          RequestCodeGenerator.getRequestCode(notificationId), intent,
                                          PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Returns app version.
     *
     * @param context Application context
     * @return App version
     * @throws NotificationException
     */
    public static int getAppVersion(Context context) throws NotificationException {
        try {
            PackageManager packageManager = context.getPackageManager();

            if (packageManager == null) {
                throw new NotificationException(
                        "Error", "Could not get package name: could not retrieve PackageManager.");
            }

            // versionCode comes from the installed package's info. A NameNotFoundException becomes
            // a NotificationException with the cause's text in its message.
            return packageManager.getPackageInfo(context.getPackageName(), 0)
                    .versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new NotificationException("Error", "Could not get package name: " + e);
        }
    }

    private static int getIconResourceId(Context context) {
        // getIdentifier returns 0 when no drawable named icon_android exists, and that 0 is then
        // used as the small icon.
        return context.getResources().getIdentifier("icon_android", "drawable",
                                                    context.getPackageName());
    }

    /**
     * Calculates nearest in future date (start date + interval * difference) for notification
     * to be scheduled. For example, given start date of Jan 1, 1990 at 10:00,
     * repeat interval of 24 hours and current date is Jan 1, 2016 at 10:00, this
     * method will return Jan 2, 2016.
     * @param start Start date
     * @param interval Repeat interval in milliseconds
     * @return Nearest future date for repeat interval
     */
    public static Date getNearestInFuture(Date start, long interval) {
        // Add 1 to make it future, not now
        if (start.getTime() <= System.currentTimeMillis()) {
            // Example: start is 10:00 on one day, interval is 24 hours and now is 15:00 three days
            // later. The difference is 3 days 5 hours, so periods is 3 + 1 = 4, giving 10:00 on
            // the fourth day, the first slot after now. When now falls exactly on a slot, the +1
            // still moves to the next one. An interval of 0 throws ArithmeticException here.
            long difference = System.currentTimeMillis() - start.getTime();
            long periods = difference / interval + 1;

            return new Date(start.getTime() + periods * interval);
        }

        // A start already in the future is returned as it is, whatever the interval.
        return start;
    }

    private static Integer getNotificationColor(Context context) {
        // A missing color resource yields id 0, and getColor(0) throws
        // Resources.NotFoundException. That exception is caught below, so the method returns null.
        int color = context.getResources()
                .getIdentifier("notificationBackground", "color", context.getPackageName());

        Integer notificationColor = null;
        try {
            notificationColor = context.getResources().getColor(color);
        } catch (Resources.NotFoundException e) {
            ALog.w("NotificationUtils", "Notification color resource not found", e);
        }

        return notificationColor;
    }

    public static boolean isApplicationInForeground() {
        return Container.isInForeground();
    }

    /**
     * Stores registration ID and the app version code in the application's
     * {@code SharedPreferences}.
     *
     * @param context        application's context.
     * @param registrationId registration ID
     */
    public static void storeRegistrationId(Context context, String registrationId) throws
            NotificationException {

        // MODE_PRIVATE keeps the file readable only by this app.
        final SharedPreferences prefs =
                context.getSharedPreferences("hc_push_notifications", Context.MODE_PRIVATE);

        // getAppVersion runs before any edit, so if it throws, nothing is written.
        int appVersion = Utils.getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("registration_id", registrationId);
        editor.putInt("app_version", appVersion);
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure.
        editor.apply();
    }

    public static String stringFromDate(Date date) {
        // A null date becomes an empty string, which dateFromString turns back into null.
        return date == null ? "" : DATE_FORMAT.get().format(date);
    }

    public static Date dateFromString(String dateStr) {
        Date date = null;

        if (dateStr != null && dateStr.length() != 0) {
            try {
                // DateFormat.parse reads from the start of the string and may ignore trailing
                // text. Text that does not fit the pattern yields null here instead of an
                // exception.
                date = DATE_FORMAT.get().parse(dateStr);
            } catch (ParseException e) {
                // reset date so that it will be null at the end of function
                date = null;
            }
        }

        return date;
    }

    /**
     * Each element goes through fromJson, so nested arrays and objects become lists and maps
     * recursively. The raw types let elements of mixed kinds share one list.
     */
    public static List toList(JSONArray array) throws org.json.JSONException {
        List list = new ArrayList();
        for(int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }

    public static Map<String, Object> toMap(JSONObject object) throws org.json.JSONException {
        // A HashMap does not keep the JSON key order.
        Map<String, Object> map = new HashMap();
        Iterator keys = object.keys();
        while(keys.hasNext()) {
            String key = (String) keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object json) throws org.json.JSONException {
        // JSONObject.NULL maps to Java null, while numbers, strings and booleans pass through
        // unchanged. Example: {"a":[1,null]} becomes a map whose "a" entry is the list [1, null].
        if(json == JSONObject.NULL) {
            return null;
        } else if(json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else if(json instanceof JSONArray) {
            return toList((JSONArray) json);
        } else {
            return json;
        }
    }
}
