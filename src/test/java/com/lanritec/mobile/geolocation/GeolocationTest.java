/*
 * Robolectric tests of the GeolocationOverride plugin as a page calls it. Each test sends plugin
 * calls under fresh callback ids, feeds fixes or last-known locations into the shadowed
 * LocationManager, and advances the main looper where timing matters. It then reads the success or
 * error message sent to that id. Setup starts the page player and waits for its API injection
 * before any call, and teardown stops serving.
 */
package com.lanritec.mobile.geolocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.lanritec.mobile.bridge.PagePlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeolocationTest {

    private static final String PLUGIN = "GeolocationOverride";

    private PagePlayer page;
    private ShadowLocationManager locations;
    private long callbackId = 900;

    @Before
    public void startPage() throws Exception {
        page = PagePlayer.start();
        page.apiInjected();
        locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    /**
     * Grants both location permissions. The second test calls before granting, so that it gets the
     * permission request it then refuses.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Builds a fix at the given latitude with a fixed longitude of 19.9. Its time lies age
     * milliseconds in the past, so age 1000 gives a fix one second old for the maximumAge checks.
     */
    private static Location fix(String provider, double latitude, float accuracy, long age) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(19.9);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis() - age);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Wraps the options under "options" and returns the new callback id as text, the key that
     * awaitMessage waits on.
     */
    private String ask(String method, JSONObject options) throws Exception {
        page.call(++callbackId, PLUGIN, method, new JSONObject().put("options", options));
        return String.valueOf(callbackId);
    }

    private double latitude(String callback) throws Exception {
        return page.awaitMessage(callback, "onSuccess").getJSONObject("data").getJSONObject("coords").getDouble("latitude");
    }

    private int error(String callback) throws Exception {
        return page.awaitMessage(callback, "onError").getJSONObject("data").getInt("code");
    }

    @Test
    public void aPositionIsAnsweredOnceAndAWatchUntilItIsCleared() throws Exception {
        grant();
        String position = ask("getCurrentPosition", new JSONObject());
        // The page is settled before simulating, so the call is handled before the fix arrives.
        page.settle();
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 50.1, 20, 0));
        assertEquals(50.1, latitude(position), 0);

        // watchPosition names watch 7, the id clearWatch later passes. The watch answers each fix
        // on its own callback id.
        page.call(++callbackId, PLUGIN, "watchPosition", new JSONObject().put("watchId", 7)
                .put("options", new JSONObject().put("enableHighAccuracy", true)));
        String watch = String.valueOf(callbackId);
        page.settle();
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 50.2, 5, 0));
        assertEquals(50.2, latitude(watch), 0);
        // The watch asks for a fix a second at most.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 50.3, 5, 0));
        assertEquals(50.3, latitude(watch), 0);

        page.call(++callbackId, PLUGIN, "clearWatch", 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 50.4, 5, 0));
        // The real sleep gives a late delivery time to arrive. No message the page then settles
        // may be addressed to the cleared watch.
        Thread.sleep(200);
        List<JSONObject> after = page.settle();
        for (JSONObject message : after) {
            assertTrue(message.toString(), !watch.equals(message.optString("destination")));
        }
    }

    @Test
    public void refusalsTimeoutsAndCachedFixesFollowTheOptions() throws Exception {
        String denied = ask("getCurrentPosition", new JSONObject());
        // No permission was granted, so the call raised a permission request. Answering it with
        // both denied yields code 1, the W3C PERMISSION_DENIED value.
        page.activity.onRequestPermissionsResult(shadowOf(page.activity).getLastRequestedPermission().requestCode,
                shadowOf(page.activity).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, error(denied));

        grant();
        // With timeout 0 and no cached fix the call fails with 3, the W3C TIMEOUT code.
        assertEquals(3, error(ask("getCurrentPosition", new JSONObject().put("timeout", 0))));

        // A cached GPS fix aged 1000 ms with 50 m accuracy. maximumAge "Infinity" accepts it even
        // at timeout 0. A maximumAge of 60000 with high accuracy times out, and so does 500, which
        // is shorter than its age.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 51.0, 50, 1000));
        assertEquals(51.0, latitude(ask("getCurrentPosition", new JSONObject().put("timeout", 0).put("maximumAge", "Infinity"))), 0);
        assertEquals(3, error(ask("getCurrentPosition", new JSONObject().put("timeout", 0).put("maximumAge", 60000).put("enableHighAccuracy", true))));
        assertEquals(3, error(ask("getCurrentPosition", new JSONObject().put("timeout", 0).put("maximumAge", 500))));

        // A 100 ms timeout with no fix. Advancing the looper 200 ms carries it past the deadline.
        String oneShot = ask("getCurrentPosition", new JSONObject().put("timeout", 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(3, error(oneShot));
    }
}
