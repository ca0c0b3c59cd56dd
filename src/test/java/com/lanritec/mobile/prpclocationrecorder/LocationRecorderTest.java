/*
 * Robolectric tests drive the location recorder plugin through a simulated page, answering each
 * plugin call with the reply message matched to its callback id. Before each test, location
 * permissions are granted, a PagePlayer starts, the API is injected and an account is opened;
 * serving stops after each test. Fixes go in through the shadow LocationManager, and stored fixes
 * are counted by querying the locations content provider under the tracker id. The sender's
 * scheduled task is taken out by reflection and run at once, and the client store's queue table is
 * read back to see what the sender queued.
 */
package com.lanritec.mobile.prpclocationrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.lanritec.mobile.bridge.GhostBridge;
import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.di.ContainerProvider;
import com.lanritec.mobile.prpclocationrecorder.background.TrackerService;
import com.lanritec.mobile.prpclocationrecorder.common.locationstorage.LocationsContentProvider;
import com.lanritec.mobile.prpclocationrecorder.main.sender.Scheduler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationRecorderTest {

    private static final String PLUGIN = "PRPCLocationRecorder";

    private PagePlayer page;
    /**
     * Pre-incremented on every helper call, so each request gets a fresh id that its reply is
     * matched on; the fixed ids 3 to 8 used for direct calls stay below it.
     */
    private long callbackId = 1100;

    @Before
    public void startPage() throws Exception {
        // Granted before the page starts so a start needs no permission prompt; the permission
        // test denies them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        page = PagePlayer.start();
        page.apiInjected();
        page.openAccount("rachel", "rachel123");
    }

    private void configureClientStore() throws Exception {
        // A tracker cannot start until the client store is configured: a start before this call
        // fails with the client store closed error.
        page.call(3, "PRPCClientStore", "configure", new JSONObject().put("url", "http://localhost:18080/clientstore/sync").put("version", 3));
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    /**
     * Sends the method under the next callback id and blocks until the message for that id with
     * the expected answer, onSuccess or onFailure, arrives.
     */
    private JSONObject call(String method, JSONObject data, String answer) throws Exception {
        page.call(++callbackId, PLUGIN, method, data);
        return page.awaitMessage(String.valueOf(callbackId), answer);
    }

    private static JSONObject tracker(String trackerId) throws Exception {
        return new JSONObject().put("trackerId", trackerId);
    }

    private static JSONObject configuration(String trackerId, long workingPeriod) throws Exception {
        // customAttributes goes in as a JSON string holding route A; the route test overwrites it,
        // and workingPeriod is the only value the tests vary.
        return tracker(trackerId).put("configuration", new JSONObject().put("enableHighAccuracy", true).put("distanceFilter", 0)
                .put("minimalLocationRetrievalInterval", 1).put("customAttributes", "{\"route\":\"A\"}").put("workingPeriod", workingPeriod));
    }

    /**
     * Wall time and elapsed realtime are both set to now so the fix reads as current; the shadow
     * hands it to every listener registered for updates.
     */
    private static void fix(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(19.9);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static int storedLocations(String trackerId) {
        // Rows are read under the locations URI with the tracker id appended as the last path
        // segment; a null cursor counts as no rows, and try-with-resources closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                LocationsContentProvider.locationsUri(RuntimeEnvironment.getApplication()).buildUpon().appendPath(trackerId).build(),
                null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    /**
     * The sender's schedule comes round: its task runs now.
     */
    private static void sendLocations() throws Exception {
        // The private field task of the container's Scheduler is read by reflection, so the send
        // happens synchronously instead of waiting for the schedule.
        Field task = Scheduler.class.getDeclaredField("task");
        task.setAccessible(true);
        ((Runnable) task.get(ContainerProvider.get(Scheduler.class))).run();
    }

    private JSONArray queue() throws Exception {
        // The reply's data holds one result per batch action; index 0 is the rows of the single
        // queue query.
        page.call(++callbackId, "PRPCClientStore", "batchExecute", new JSONArray().put(new JSONObject().put("action", "runQuery").put("query", "SELECT * FROM queue")));
        return page.awaitMessage(String.valueOf(callbackId), "onSuccess").getJSONArray("data").getJSONArray(0);
    }

    private String status() throws Exception {
        return page.awaitMessage(PLUGIN, "onStatusChanged").getJSONObject("data").getString("status");
    }

    @Test
    public void aTrackerStartedFromThePageRecordsFixesThatTheSenderQueues() throws Exception {
        configureClientStore();
        // A tracker fetched for the first time reports STOPPED.
        assertEquals("STOPPED", call("getTracker", tracker("t1"), "onSuccess").getJSONObject("data").getString("status"));
        call("configure", configuration("t1", 0), "onSuccess");
        call("start", tracker("t1"), "onSuccess");
        Intent started;
        // Other services can be started first, so the started-service intents are drained until
        // the one for TrackerService shows up.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!TrackerService.class.getName().equals(started.getComponent().getClassName()));

        fix(50.5);
        // Polled, because the fix is stored asynchronously after the listener gets it.
        PagePlayer.await(() -> storedLocations("t1") == 1);
        sendLocations();
        JSONArray queue = queue();
        assertEquals(1, queue.length());
        // One send leaves exactly one queue row, tagged locationsBatchSent and carrying the fix's
        // latitude, and empties the tracker's stored fixes.
        assertTrue(queue.getJSONObject(0).getString("metadata").contains("locationsBatchSent"));
        assertTrue(queue.getJSONObject(0).getString("data").contains("50.5"));
        assertEquals(0, storedLocations("t1"));

        call("stop", tracker("t1"), "onSuccess");
        assertEquals("STOPPED", call("getTracker", tracker("t1"), "onSuccess").getJSONObject("data").getString("status"));
    }

    /**
     * Reads a private field by its declared name on the object's runtime class.
     */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void aNewUsersLoginInvalidatesTheTrackersAndTheSenderRunsWhileAnAccountIsOpen() throws Exception {
        Scheduler scheduler = ContainerProvider.get(Scheduler.class);
        // The account opened in the setup has already started the sender's task; closing the
        // account clears it.
        assertTrue(field(scheduler, "startedTask") != null);
        page.call(4, "AccountManager", "closeAccount", null);
        PagePlayer.await(() -> field(scheduler, "startedTask") == null);

        // t2 is made while no account is open; reopening the same user keeps it, so one tracker is
        // listed.
        call("getTracker", tracker("t2"), "onSuccess");
        page.call(5, "AccountManager", "openAccount", new JSONObject().put("identifier", "rachel").put("password", "rachel123"));
        PagePlayer.await(() -> field(scheduler, "startedTask") != null);
        assertEquals(1, call("getAllTrackers", null, "onSuccess").getJSONObject("data").length());

        page.call(6, "AccountManager", "closeAccount", null);
        // t3 is made after the first user logs out, and a different user then logs in; the list is
        // polled until that login has emptied it.
        page.call(7, "AccountManager", "addAccount", new JSONObject().put("identifier", "ann").put("password", "pw"));
        call("getTracker", tracker("t3"), "onSuccess");
        page.call(8, "AccountManager", "openAccount", new JSONObject().put("identifier", "ann").put("password", "pw"));
        PagePlayer.await(() -> call("getAllTrackers", null, "onSuccess").getJSONObject("data").length() == 0);
    }

    @Test
    public void aTrackerMadeAgainUnderAnInvalidatedIdStoresItsFixes() throws Exception {
        configureClientStore();
        call("getTracker", tracker("t1"), "onSuccess");
        call("start", tracker("t1"), "onSuccess");
        fix(50.1);
        PagePlayer.await(() -> storedLocations("t1") == 1);
        // The second fix still leaves a count of one, so the invalidation removed the first fix's
        // row along with the tracker.
        call("invalidate", tracker("t1"), "onSuccess");
        call("getTracker", tracker("t1"), "onSuccess");
        call("start", tracker("t1"), "onSuccess");
        fix(50.2);
        PagePlayer.await(() -> storedLocations("t1") == 1);
    }

    @Test
    public void theWorkingPeriodsEndStopsTheTrackerForTheStoreToo() throws Exception {
        configureClientStore();
        call("getTracker", tracker("t1"), "onSuccess");
        // A working period of 1 makes the tracker return to STOPPED by itself; getTracker is
        // polled until it does.
        call("configure", configuration("t1", 1), "onSuccess");
        call("start", tracker("t1"), "onSuccess");
        PagePlayer.await(() -> "STOPPED".equals(call("getTracker", tracker("t1"), "onSuccess").getJSONObject("data").getString("status")));
        // A tracker stopped by its working period can be started again.
        call("start", tracker("t1"), "onSuccess");
        // The new working period ends too, before the next test: its timer runs in real time.
        PagePlayer.await(() -> "STOPPED".equals(call("getTracker", tracker("t1"), "onSuccess").getJSONObject("data").getString("status")));
    }

    @Test
    public void aRecordingTrackerRevivedByANewServiceRecords() throws Exception {
        configureClientStore();
        call("getTracker", tracker("t1"), "onSuccess");
        call("start", tracker("t1"), "onSuccess");
        // The service's process dies and the system starts it again.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Dropping every registered listener stands in for the dead process, so the fix below is
        // only stored if the newly created service registers again for the recording tracker.
        for (LocationListener listener : shadowOf(locations).getRequestLocationUpdateListeners()) {
            locations.removeUpdates(listener);
        }
        Robolectric.buildService(TrackerService.class).create();
        fix(50.3);
        PagePlayer.await(() -> storedLocations("t1") == 1);
    }

    @Test
    public void configuringAStoredTrackerThatDoesNotRunTellsThePage() throws Exception {
        // Another tracker runs, so the client is connected to the service.
        configureClientStore();
        // t4 is configured without being started; the page still gets onConfigurationChanged
        // carrying t4's id and its new working period of 60.
        call("getTracker", tracker("t5"), "onSuccess");
        call("start", tracker("t5"), "onSuccess");
        call("getTracker", tracker("t4"), "onSuccess");
        call("configure", configuration("t4", 60), "onSuccess");
        JSONObject changed = page.awaitMessage(PLUGIN, "onConfigurationChanged").getJSONObject("data");
        assertEquals("t4", changed.getString("trackerId"));
        assertEquals(60, changed.getJSONObject("tracker").getJSONObject("configuration").get("workingPeriod"));
    }

    /**
     * Returns the error name of the onFailure reply.
     */
    private String error(String method, String trackerId) throws Exception {
        return call(method, tracker(trackerId), "onFailure").getJSONObject("data").getString("name");
    }

    @Test
    public void commandsNeedTheirStatusThePermissionAndTheClientStore() throws Exception {
        call("getTracker", tracker("t1"), "onSuccess");
        // A start before the client store is configured fails on the store; stop and pause of a
        // tracker that is not running, and a start of an unknown id, fail as illegal operations.
        assertEquals("LocationRecorderLocationClientStoreClosedError", error("start", "t1"));
        configureClientStore();
        assertEquals("LocationRecorderIllegalOperationError", error("stop", "t1"));
        assertEquals("LocationRecorderIllegalOperationError", error("pause", "t1"));
        assertEquals("LocationRecorderIllegalOperationError", error("start", "nowhere"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The start waits on the bridge's worker for the user's answer, so the page's message goes
        // in without waiting for the worker, and the user answers on the main looper.
        GhostBridge bridge = (GhostBridge) shadowOf(page.webView).getJavascriptInterface("GhostBridge");
        bridge.a(new JSONObject().put("callbackId", ++callbackId).put("plugin", PLUGIN).put("method", "start")
                .put("data", tracker("t1")).toString());
        // Kept before any later call increments the counter, since the failure reply comes under
        // this id.
        String answer = String.valueOf(callbackId);
        // Waits up to 20 seconds, sleeping 20 ms and idling the main looper each round, until the
        // activity has recorded a permission request.
        long deadline = System.currentTimeMillis() + 20000;
        while (shadowOf(page.activity).getLastRequestedPermission() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both requested permissions are answered as denied under the recorded request code.
        page.activity.onRequestPermissionsResult(shadowOf(page.activity).getLastRequestedPermission().requestCode,
                shadowOf(page.activity).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("LocationRecorderLocationServicesPermissionError",
                page.awaitMessage(answer, "onFailure").getJSONObject("data").getString("name"));
    }

    @Test
    public void aPausedTrackerKeepsNoFixAndAnUnavailableProviderIsReported() throws Exception {
        configureClientStore();
        call("getTracker", tracker("t1"), "onSuccess");
        call("start", tracker("t1"), "onSuccess");
        // The fix taken while paused gets time to be stored, if it were kept, before the count is
        // checked.
        call("pause", tracker("t1"), "onSuccess");
        fix(50.6);
        Thread.sleep(200);
        page.settle();
        assertEquals(0, storedLocations("t1"));
        call("resume", tracker("t1"), "onSuccess");
        // The tracker takes a fix every ten seconds at most.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        fix(50.7);
        PagePlayer.await(() -> storedLocations("t1") == 1);

        // Turning off the GPS provider must raise a status event carrying an error.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Status events without an error yield null and are skipped; the first one carrying an
        // error is returned.
        JSONObject unavailable = PagePlayer.await(() -> {
            JSONObject event = page.awaitMessage(PLUGIN, "onStatusChanged").getJSONObject("data");
            return event.has("error") ? event : null;
        });
        assertEquals("LocationRecorderLocationNotAvailableError", unavailable.getJSONObject("error").getString("name"));
    }

    @Test
    public void withTheServiceGoneInvalidateWorksOnTheStoreAndAStartBindsItAgain() throws Exception {
        configureClientStore();
        call("getTracker", tracker("t1"), "onSuccess");
        call("start", tracker("t1"), "onSuccess");
        // After the stop no tracker records, yet the invalidate still succeeds and a status event
        // for t1 reports INVALIDATED.
        call("stop", tracker("t1"), "onSuccess");
        // No tracker records any more: the client has let the service go.
        call("invalidate", tracker("t1"), "onSuccess");
        assertEquals("INVALIDATED", PagePlayer.await(() -> {
            JSONObject event = page.awaitMessage(PLUGIN, "onStatusChanged").getJSONObject("data");
            return "t1".equals(event.getString("trackerId")) && "INVALIDATED".equals(event.getString("status")) ? event.getString("status") : null;
        }));
        // A tracker already invalidated cannot be invalidated again.
        assertEquals("LocationRecorderIllegalOperationError", error("invalidate", "t1"));

        call("getTracker", tracker("t2"), "onSuccess");
        // A start after the service was let go still records, so the start binds the service
        // again.
        call("start", tracker("t2"), "onSuccess");
        fix(50.8);
        PagePlayer.await(() -> storedLocations("t2") == 1);
    }

    @Test
    public void theSenderGroupsFixesByTheAttributesTheyWereTakenWith() throws Exception {
        configureClientStore();
        call("getTracker", tracker("t1"), "onSuccess");
        call("start", tracker("t1"), "onSuccess");
        // Each fix is taken after a configure with the next route, so the fixes carry A, A, B, A
        // in that order.
        String[] routes = {"A", "A", "B", "A"};
        for (int i = 0; i < routes.length; i++) {
            JSONObject route = configuration("t1", 0);
            route.getJSONObject("configuration").put("customAttributes", "{\"route\":\"" + routes[i] + "\"}");
            call("configure", route, "onSuccess");
            // Lets the new attributes reach the tracker before the fix is taken.
            page.settle();
            fix(51 + i);
            // A final copy of the expected count for the lambda; fix i is stored as the (i + 1)th
            // row.
            int stored = i + 1;
            PagePlayer.await(() -> storedLocations("t1") == stored);
        }
        sendLocations();
        // The queue row's data is JSON whose own data field is a string holding the JSON array of
        // groups.
        JSONArray groups = new JSONArray(new JSONObject(queue().getJSONObject(0).getString("data")).getString("data"));
        // Three groups, not two: the two leading A fixes share a group, then B, then the last A
        // alone, so grouping follows consecutive runs of equal attributes.
        assertEquals(3, groups.length());
        assertEquals(2, groups.getJSONObject(0).getJSONArray("locations").length());
        assertEquals("B", groups.getJSONObject(1).getJSONObject("attributes").getString("route"));
    }
}
