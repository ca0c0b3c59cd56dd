/*
 * Robolectric tests of ShortPassController passing a payload from the app to itself. The first
 * test makes one pass and two receives. The second inserts a ping with another token through the
 * provider after the pass, then receives. ShadowProviderList answers provider queries with the
 * providers of the app's own package, so the app can act as its partner. JUnit makes a new
 * instance for each test, so each test gets a fresh controller on the test application.
 */
package com.lanritec.mobile.shortpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.ApplicationPackageManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app passes to itself, standing for a partner app of the same signature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShortPassTest.ShadowProviderList.class)
public class ShortPassTest {

    /**
     * The device's part, which Robolectric leaves out: the list of the installed providers.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ShadowProviderList extends ShadowApplicationPackageManager {
        @Implementation
        protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
            // The process name, uid and flags are ignored, and the answer is the providers in the
            // app's own package info. The package must declare providers, since a null array makes
            // Arrays.asList throw.
            return Arrays.asList(getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).providers);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShortPassController controller = new ShortPassController(context);

    /**
     * Returns a new map on each call, so the map passed and the map compared are separate objects
     * and assertEquals compares them by content.
     */
    private static Map<String, String> payload() {
        Map<String, String> payload = new HashMap<>();
        payload.put("session", "42");
        return payload;
    }

    /**
     * The first receive returns what was passed. The second throws ShortPassException with the
     * source-identity message, so a pass can be received only once.
     */
    @Test
    public void aPassedPayloadIsReceivedOnce() throws Exception {
        controller.pass(payload(), context.getPackageName());
        assertEquals(payload(), controller.receive(context.getPackageName()));
        try {
            controller.receive(context.getPackageName());
            fail();
        } catch (ShortPassException e) {
            assertEquals("It was not possible to confirm source app identity.", e.getMessage());
        }
    }

    /**
     * After a proper pass, a ping for the same app id with the token "forged" goes in through the
     * provider. The receive must then throw with the data-identity message instead of returning
     * the payload.
     */
    @Test
    public void aPayloadUnderAnotherTokenIsRefused() throws Exception {
        controller.pass(payload(), context.getPackageName());
        ContentValues ping = new ContentValues();
        ping.put("SHORTPASS_pingedAppId", context.getPackageName());
        ping.put("SHORTPASS_pingedToken", "forged");
        // The provider's authority is written out here, so a change to it elsewhere must be
        // repeated here.
        context.getContentResolver().insert(Uri.parse("content://com.lanritec.mobile_shortpassprovider/ping"), ping);
        try {
            controller.receive(context.getPackageName());
            fail();
        } catch (ShortPassException e) {
            assertEquals("Data identity cannot be confirmed", e.getMessage());
        }
    }
}
