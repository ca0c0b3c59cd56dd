/*
 * Tests the LocalAuthentication bridge plugin on a device whose keyguard is set up as secure. A
 * call to authenticate starts the system's confirm-device-credential screen, and each pending call
 * resolves with whether that screen returned RESULT_OK. The helpers read the activity's
 * started-for-result intents and the page's resolve messages. The secure flag is set in setup,
 * after the page has started.
 */
package com.lanritec.mobile.authentication.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.lanritec.mobile.bridge.PagePlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalAuthenticationTest {

    private PagePlayer page;
    private ShadowActivity activity;

    @Before
    public void startPage() throws Exception {
        page = PagePlayer.start();
        page.apiInjected();
        activity = shadowOf(page.activity);
        shadowOf((KeyguardManager) page.activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    /**
     * Takes the confirm-credential intent that was started; the null check after it proves that
     * only one lock screen was raised.
     */
    private Intent lock() {
        Intent lock = activity.getNextStartedActivityForResult().intent;
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, lock.getAction());
        assertNull(activity.getNextStartedActivityForResult());
        return lock;
    }

    private boolean resolved(String callbackId) throws Exception {
        // The data of the resolve message is the boolean outcome for that callback id.
        JSONObject reply = page.awaitMessage(callbackId, "resolve");
        return reply.getBoolean("data");
    }

    @Test
    public void twoAuthenticateCallsRaiseOneLockAndBothResolveOnItsResult() throws Exception {
        // The call's own reply list holds the status as its first message; CONFIGURED follows from
        // the secure keyguard set in setup.
        assertEquals("CONFIGURED", page.call(10, "LocalAuthentication", "getStatus", null).get(0).getString("data"));
        page.call(11, "LocalAuthentication", "authenticate", "Open the notes");
        page.call(12, "LocalAuthentication", "authenticate", "Open the notes");
        // A single OK result from the one lock screen resolves both pending calls true.
        activity.receiveResult(lock(), Activity.RESULT_OK, null);
        assertTrue(resolved("11"));
        assertTrue(resolved("12"));
    }

    @Test
    public void inTheBackgroundTheLockWaitsForResumeAndACancelledOrMissingLockGivesFalse() throws Exception {
        // While the activity is paused, authenticate starts no activity; the lock screen is raised
        // only after resume.
        page.controller.pause();
        page.call(13, "LocalAuthentication", "authenticate", "Open the notes");
        assertNull(activity.getNextStartedActivityForResult());
        page.controller.resume();
        // A cancelled lock screen resolves the call false.
        activity.receiveResult(lock(), Activity.RESULT_CANCELED, null);
        assertEquals(false, resolved("13"));

        // Once the device is no longer secure, authenticate resolves false and starts no activity.
        shadowOf((KeyguardManager) page.activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(false);
        page.call(14, "LocalAuthentication", "authenticate", null);
        assertEquals(false, resolved("14"));
        assertNull(activity.getNextStartedActivityForResult());
    }
}
