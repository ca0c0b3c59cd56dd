/*
 * Robolectric tests that drive the Notifications bridge through the page from PagePlayer.start().
 * Each test calls a bridge method under a fresh callback id and waits for the page's reply or its
 * onNotification event. It then checks the side effects in the shadowed AlarmManager and
 * NotificationManager, or on PagePlayer's server. Scheduled alarms and posted notifications are
 * fired by sending their PendingIntents and idling the main looper. @After stops serving, so each
 * test begins with a new page and server.
 */
package com.lanritec.mobile.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.notifications.categories.NotificationCategories;
import com.lanritec.mobile.notifications.local.LocalNotificationService;
import com.lanritec.mobile.notifications.push.FCMService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The date lies far in the future, so a notification with it is never due at once and gets an
     * alarm instead.
     */
    private static final String LATER = "2099-01-01T10:00:00.000";

    private PagePlayer page;
    /**
     * call pre-increments this, so the first call uses 501 and each call has its own id for
     * awaitMessage to match.
     */
    private long callbackId = 500;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startPage() throws Exception {
        page = PagePlayer.start();
        page.apiInjected();
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    /**
     * Returns the page's reply for this call only, and only once it reports the expected outcome,
     * such as onSuccess or onFailure.
     */
    private JSONObject call(String method, Object data, String expected) throws Exception {
        page.call(++callbackId, "Notifications", method, data);
        return page.awaitMessage(String.valueOf(callbackId), expected);
    }

    /**
     * JSONObject.put with a null value removes the key, so a null fireDate leaves the notification
     * with no fireDate at all.
     */
    private JSONObject notification(String id, String fireDate) throws Exception {
        return new JSONObject().put("id", id).put("title", "Visit").put("message", "At ten").put("fireDate", fireDate);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private JSONObject onNotification() throws Exception {
        return page.awaitMessage("Notifications", "onNotification").getJSONObject("data");
    }

    /**
     * Idling the main looper runs whatever the intent's receiver or service posted, so the asserts
     * that follow see its results; a null fillIn merges nothing.
     */
    private static void send(PendingIntent pendingIntent, Intent fillIn) throws Exception {
        pendingIntent.send(RuntimeEnvironment.getApplication(), 0, fillIn);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Delivers the payload as a string extra of a messaging event to a freshly created FCMService,
     * as a push would arrive.
     */
    private void push(JSONObject payload) {
        Intent message = new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("payload", payload.toString());
        Robolectric.buildService(FCMService.class, message).create().startCommand(0, 1);
    }

    /**
     * The notifications posted, but the location recorder's service's own.
     */
    private List<Notification> notifications() {
        // The shadow's list is copied, so removeIf leaves the shadow's own records untouched.
        List<Notification> posted = new ArrayList<>(shadowOf(notificationManager()).getAllNotifications());
        posted.removeIf(notification -> "tracker".equals(notification.getChannelId()));
        return posted;
    }

    @Test
    public void aDueNotificationReachesThePage() throws Exception {
        call("schedule", notification("now", null), "onSuccess");
        JSONObject event = onNotification();
        assertEquals("now", event.getString("id"));
        // The event's userInfo carries the scheduling page's name under xi-name.
        assertEquals(page.webView.getName(), event.getJSONObject("userInfo").getString("xi-name"));
    }

    @Test
    public void aRepeatingNotificationWithoutAFireDateIsDueNowAndRepeats() throws Exception {
        long before = System.currentTimeMillis();
        // repeatInterval is in seconds: 86400 s becomes an 86400000 ms interval, and the first
        // firing is now, so the next alarm is at least one day after the start of the test.
        call("schedule", notification("daily", null).put("repeatInterval", 86400), "onSuccess");
        assertEquals("daily", onNotification().getString("id"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(86400000L, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() >= before + 86400000L);
    }

    @Test
    public void aLaterMonthlyNotificationRepeatsEveryThirtyDaysFromItsFireDate() throws Exception {
        // 2592000 s is 30 days, or 2592000000 ms; the first trigger is the fire date itself, not
        // the fire date plus one interval.
        call("schedule", notification("monthly", LATER).put("repeatInterval", 2592000), "onSuccess");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(2592000000L, alarm.getIntervalMs());
        assertEquals(Utils.dateFromString(LATER).getTime(), alarm.getTriggerAtMs());
    }

    @Test
    public void aLaterNotificationsAlarmPostsItAndItsTapReachesThePage() throws Exception {
        call("schedule", notification("later", LATER), "onSuccess");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(Utils.dateFromString(LATER).getTime(), alarm.getTriggerAtMs());
        // Firing the alarm's operation posts the notification; sending its contentIntent, as a tap
        // would, then delivers the event to the page.
        send(alarm.operation, null);
        Notification posted = notifications().get(0);
        assertEquals("Visit", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        send(posted.contentIntent, null);
        assertEquals("later", onNotification().getString("id"));
    }

    @Test
    public void aDuplicateIdIsRefusedAndARebuiltServiceKeepsTheAlarms() throws Exception {
        call("schedule", notification("visit", LATER), "onSuccess");
        // Scheduling the same id a second time fails, and the failure's data is named Error.
        assertEquals("Error", call("schedule", notification("visit", LATER), "onFailure").getJSONObject("data").getString("name"));

        // A service built from new instances still finds and cancels the alarm that the first one
        // scheduled; its callback stays empty because only the alarm list is checked.
        NotificationCategories categories = new NotificationCategories(context);
        LocalNotificationService rebuilt = new LocalNotificationService(context, categories,
                new NotificationService(context, categories, new RingtoneService(context)), new RingtoneService(context));
        rebuilt.cancel("visit", new LocalNotificationService.Callback() {
            @Override
            public void onFailure(NotificationException e) {
            }

            @Override
            public void onSuccess() {
            }
        });
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void registrationLeavesTheTokenOnTheServerAndKeepsItsCategories() throws Exception {
        call("register", new JSONObject().put("url", "http://localhost:18080/prweb/PRPushServlet"), "onSuccess");
        Map<String, String> tokens = PagePlayer.server().pushTokens();
        // The server keys each token by device id, page name and package, joined with slashes.
        String key = com.lanritec.mobile.container.DeviceIdResolver.resolveDeviceId(context) + "/" + page.webView.getName() + "/" + context.getPackageName();
        assertNotNull(PagePlayer.await(() -> tokens.get(key)));
        assertNotNull(PagePlayer.await(() -> new NotificationCategories(context).getCategory("TICKET")));
    }

    @Test
    public void anOlderServerGetsTheLegacyRegistration() throws Exception {
        // The test waits for the token first, so the later null category is checked only after
        // registration has finished.
        call("register", new JSONObject().put("url", "http://localhost:18080/legacy/PRPushServlet"), "onSuccess");
        PagePlayer.await(() -> !PagePlayer.server().pushTokens().isEmpty());
        assertEquals(null, new NotificationCategories(context).getCategory("TICKET"));
    }

    @Test
    public void aPushInTheBackgroundIsPostedWithItsActionsAndAReplyGoesToItsUrl() throws Exception {
        call("register", new JSONObject().put("url", "http://localhost:18080/prweb/PRPushServlet"), "onSuccess");
        // The test waits for the TICKET category, which the push below names, before it pauses the
        // activity so that the push arrives in the background and is posted.
        PagePlayer.await(() -> new NotificationCategories(context).getCategory("TICKET"));
        page.controller.pause();
        JSONObject actions = new JSONObject().put("ANSWER", new JSONObject().put("url", "http://localhost:18080/push/reply")
                .put("params", new JSONObject().put("ticket", "7")));
        push(new JSONObject().put("xi-name", page.webView.getName()).put("c2dm", new JSONObject().put("title", "Ticket 7")
                .put("message", "Any news?").put("category", "TICKET").put("actions", actions)));
        Notification posted = notifications().get(0);
        // The test expects two actions on the posted notification for the TICKET category; the
        // payload's ANSWER entry gives that action's url and params.
        assertEquals(2, posted.actions.length);

        Intent reply = new Intent();
        Bundle text = new Bundle();
        text.putCharSequence("hc_notification_reply_text", "Fixed");
        // The reply text is put into the fill-in intent under the RemoteInput key the app reads,
        // as the system would after the user typed it.
        RemoteInput.addResultsToIntent(new RemoteInput[] {new RemoteInput.Builder("hc_notification_reply_text").build()}, reply, text);
        send(posted.actions[0].actionIntent, reply);
        Map<String, String> answer = PagePlayer.await(() -> PagePlayer.server().answers().get("/push/reply"));
        // The server receives the reply text as Message, together with the action's params, here
        // ticket 7.
        assertEquals("Fixed", answer.get("Message"));
        assertEquals("7", answer.get("ticket"));
    }

    @Test
    public void aSilentPushIsSentAsAnEvent() throws Exception {
        // content-available marks the push as silent: it reaches the page as an event, and nothing
        // is posted.
        push(new JSONObject().put("xi-name", page.webView.getName()).put("c2dm", new JSONObject().put("title", "Sync")
                .put("content-available", 1)));
        assertEquals("Sync", onNotification().getString("title"));
        assertFalse(notifications().size() > 0);
    }
}
