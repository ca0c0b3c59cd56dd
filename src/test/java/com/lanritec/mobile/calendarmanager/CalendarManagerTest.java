/*
 * Exercises the CalendarManager plugin through the bridge against the calendar provider that
 * PagePlayer installs. It creates a calendar, then saves, reads, changes and removes an event with
 * attendees and reminders. It also checks that bad input is refused while later calls still
 * answer, and that a denied permission is reported. Callback ids rise from 201, so each call has
 * its own destination. The call helper waits only for onSuccess and returns that reply's data.
 * saveCalendar grants read and write calendar permission first. The denied-permission test grants
 * nothing and answers the request itself.
 */
package com.lanritec.mobile.calendarmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.lanritec.mobile.bridge.PagePlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarManagerTest {

    private PagePlayer page;
    private long callbackId = 200;

    @Before
    public void startPage() throws Exception {
        page = PagePlayer.start();
        page.apiInjected();
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    private Object call(String method, Object data) throws Exception {
        page.call(++callbackId, "CalendarManager", method, data);
        // opt gives null instead of throwing when a reply carries no data.
        return page.awaitMessage(String.valueOf(callbackId), "onSuccess").opt("data");
    }

    private static JSONObject attendee(String name) throws Exception {
        return new JSONObject().put("name", name).put("attendeeStatus", 1).put("attendeeType", 1);
    }

    private JSONObject saveCalendar() throws Exception {
        // With the permissions granted up front, the plugin can go ahead without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        JSONObject calendar = new JSONObject().put("name", "Work").put("color", "#3366CC").put("typeLocal", true);
        // The id from the reply is put into the calendar object, so later events and getEvents
        // calls name the saved calendar.
        return calendar.put("id", ((JSONObject) call("saveCalendar", calendar)).getLong("id"));
    }

    /**
     * An event in the calendar with the attendee Ann and a reminder 15 minutes before.
     */
    private static JSONObject event(JSONObject calendar) throws Exception {
        // The times are ISO 8601 in UTC and one hour apart. The invalid-date test replaces
        // dateStart with a different format.
        return new JSONObject().put("calendar", calendar).put("title", "Review").put("location", "Room 4")
                .put("dateStart", "2026-12-14T09:00:00.000Z").put("dateEnd", "2026-12-14T10:00:00.000Z")
                .put("attendees", new JSONArray().put(attendee("Ann")))
                .put("reminders", new JSONArray().put(new JSONObject().put("minutes", 15)));
    }

    @Test
    public void anEventWithAttendeesAndRemindersIsSavedReadChangedAndRemoved() throws Exception {
        JSONObject calendar = saveCalendar();
        // getCalendars takes no data and answers with an array of calendars.
        assertEquals("Work", ((JSONArray) call("getCalendars", null)).getJSONObject(0).getString("name"));

        JSONObject saved = (JSONObject) call("saveEvent", event(calendar));
        // The event read back has the same id that saveEvent returned, with its attendee and
        // reminder.
        JSONObject read = ((JSONArray) call("getEvents", calendar)).getJSONObject(0);
        assertEquals(saved.getLong("id"), read.getLong("id"));
        assertEquals("Ann", read.getJSONArray("attendees").getJSONObject(0).getString("name"));
        assertEquals(15, read.getJSONArray("reminders").getJSONObject(0).getInt("minutes"));

        // The event read back keeps its id, so saving it again changes that event. The calendar
        // object is put back in, and the title, attendee name and reminder minutes are changed.
        read.put("calendar", calendar).put("title", "Final review");
        read.getJSONArray("attendees").getJSONObject(0).put("name", "Ann Lee");
        read.getJSONArray("reminders").getJSONObject(0).put("minutes", 30);
        call("saveEvent", read);
        JSONObject changed = ((JSONArray) call("getEvents", calendar)).getJSONObject(0);
        assertEquals("Final review", changed.getString("title"));
        assertEquals("Ann Lee", changed.getJSONArray("attendees").getJSONObject(0).getString("name"));
        assertEquals(30, changed.getJSONArray("reminders").getJSONObject(0).getInt("minutes"));

        // The changed event goes back with its id, and removing it leaves getEvents empty.
        call("removeEvent", changed);
        assertEquals(0, ((JSONArray) call("getEvents", calendar)).length());
    }

    @Test
    public void aChangedEventLosesTheAttendeeAndReminderItDropsAndGetsItsNewOnes() throws Exception {
        JSONObject calendar = saveCalendar();
        call("saveEvent", event(calendar));
        JSONObject read = ((JSONArray) call("getEvents", calendar)).getJSONObject(0);
        // Ann is replaced by Bob, and the 15-minute reminder by a 5-minute one. The lengths of 1
        // below show the old rows were dropped, not added to.
        read.put("calendar", calendar).put("attendees", new JSONArray().put(attendee("Bob")))
                .put("reminders", new JSONArray().put(new JSONObject().put("minutes", 5)));
        call("saveEvent", read);

        JSONObject changed = ((JSONArray) call("getEvents", calendar)).getJSONObject(0);
        assertEquals(1, changed.getJSONArray("attendees").length());
        assertEquals("Bob", changed.getJSONArray("attendees").getJSONObject(0).getString("name"));
        assertEquals(1, changed.getJSONArray("reminders").length());
        assertEquals(5, changed.getJSONArray("reminders").getJSONObject(0).getInt("minutes"));
    }

    @Test
    public void aCalendarOrEventThatCannotBeSavedIsRejectedAndTheWorkerAnswersOn() throws Exception {
        JSONObject calendar = saveCalendar();
        // Unlike saveCalendar's calendar, this one has no color, and it is refused with onFailure.
        page.call(++callbackId, "CalendarManager", "saveCalendar", new JSONObject().put("name", "Home").put("typeLocal", true));
        page.awaitMessage(String.valueOf(callbackId), "onFailure");
        // A dateStart in a form other than the ISO one used in event makes saveEvent fail.
        page.call(++callbackId, "CalendarManager", "saveEvent", event(calendar).put("dateStart", "14 December 2026"));
        page.awaitMessage(String.valueOf(callbackId), "onFailure");

        // After both failures the plugin still answers. Only the first calendar exists, and no
        // event was saved.
        assertEquals(1, ((JSONArray) call("getCalendars", null)).length());
        assertEquals(0, ((JSONArray) call("getEvents", calendar)).length());
    }

    @Test
    public void aDeniedPermissionIsASecurityError() throws Exception {
        page.call(++callbackId, "CalendarManager", "getCalendars", null);
        // No permission was granted, so getCalendars asks for it. The test answers that request's
        // code as denied, as the system dialog would.
        String[] asked = shadowOf(page.activity).getLastRequestedPermission().requestedPermissions;
        page.activity.onRequestPermissionsResult(shadowOf(page.activity).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("SecurityError", page.awaitMessage(String.valueOf(callbackId), "onFailure").getString("data"));
    }
}
