/*
 * Drives the PegaAuthenticator plugin through the page's bridge against the server that PagePlayer
 * serves at URL. It checks logging in, changing the password, logging off, the failure codes, and
 * the portal a log-in reports. Each test starts with the basic-authentication credentials cleared
 * and the page's API injected. The call helper sends each request under a new callback id and
 * waits for the reply method the test names. After each test the server stops and the portal
 * setting returns to its container.properties value.
 */
package com.lanritec.mobile.authentication.pega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.lanritec.mobile.authentication.AuthenticatorResult;
import com.lanritec.mobile.authentication.credentials.BasicAuthenticationCredentialsProvider;
import com.lanritec.mobile.bridge.PagePlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PegaAuthenticatorTest {

    /**
     * Every call sends this as its url unless the test passes its own url field, which then
     * overwrites it.
     */
    private static final String URL = "http://localhost:18080/prweb";

    private PagePlayer page;
    /**
     * The id is pre-incremented, so the first call uses 21, which stays clear of callback 1 that
     * apiInjected uses.
     */
    private long callbackId = 20;

    @Before
    public void startPage() throws Exception {
        // The provider is a singleton, so clearing it keeps a username or password stored by one
        // test out of the next.
        BasicAuthenticationCredentialsProvider.getInstance().clean();
        page = PagePlayer.start();
        page.apiInjected();
    }

    @After
    public void stopServer() throws Exception {
        PagePlayer.stopServing();
        // Null reloads the portal value from the container.properties asset, undoing what
        // theUrlCarriesTheLoginActivityAndThePortal sets.
        PagePlayer.setting("portal", null);
    }

    /**
     * The fields alternate names and values, so ("username", "rachel", "password", "rachel123")
     * adds two keys. An odd count would read past the end of the array.
     */
    private JSONObject call(String method, String expected, Object... fields) throws Exception {
        JSONObject data = new JSONObject().put("url", URL);
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        page.call(++callbackId, "PegaAuthenticator", method, data);
        // Only a reply with this callback id and the expected method matches. If the plugin
        // answers onFailure where onSuccess was expected, the test times out.
        return page.awaitMessage(String.valueOf(callbackId), expected);
    }

    private boolean isLoggedIn() throws Exception {
        return call("isLoggedIn", "onSuccess").getJSONObject("data").getBoolean("result");
    }

    @Test
    public void logInChangePasswordAndLogOff() throws Exception {
        // A successful log-in replies with the configuration, and isLoggedIn repeats that
        // configuration beside its result.
        JSONObject configuration = call("logIn", "onSuccess", "username", "rachel", "password", "rachel123").getJSONObject("data");
        assertEquals("rachel", configuration.getString("userIdentifier"));
        JSONObject loggedIn = call("isLoggedIn", "onSuccess").getJSONObject("data");
        assertTrue(loggedIn.getBoolean("result"));
        assertEquals("rachel", loggedIn.getJSONObject("configuration").getString("userIdentifier"));

        // The new password is proved by logging off and then logging in with it.
        call("changePassword", "onSuccess", "currentPassword", "rachel123", "newPassword", "n3w", "newPasswordConfirm", "n3w");
        call("logOff", "onSuccess");
        assertFalse(isLoggedIn());
        call("logIn", "onSuccess", "username", "rachel", "password", "n3w");
        assertTrue(isLoggedIn());
    }

    @Test
    public void aWrongPasswordDropsTheCredentialsAndANetworkFailureKeepsThem() throws Exception {
        // A refused password fails with the UNAUTHENTICATED code and leaves the provider
        // uninitialised.
        JSONObject refused = call("logIn", "onFailure", "username", "rachel", "password", "guess").getJSONObject("data");
        assertEquals(AuthenticatorResult.UNAUTHENTICATED.getCode(), refused.getInt("code"));
        assertFalse(BasicAuthenticationCredentialsProvider.getInstance().isInitialized());

        // With the server stopped, the same log-in fails with NETWORK_ERROR but keeps the
        // username. isLoggedIn then fails with that code too, instead of answering false.
        PagePlayer.stopServing();
        JSONObject offline = call("logIn", "onFailure", "username", "rachel", "password", "rachel123").getJSONObject("data");
        assertEquals(AuthenticatorResult.NETWORK_ERROR.getCode(), offline.getInt("code"));
        assertEquals("rachel", BasicAuthenticationCredentialsProvider.getInstance().getUsername());
        assertEquals(AuthenticatorResult.NETWORK_ERROR.getCode(), call("isLoggedIn", "onFailure").getJSONObject("data").getInt("code"));
    }

    @Test
    public void anAccountStateIsNotALoginUntilTheChangeItAsksFor() throws Exception {
        // A user who must change the password gets CHANGE_PASSWORD_REQUIRED as an onFailure, and
        // is not logged in yet.
        JSONObject state = call("logIn", "onFailure", "username", "carl", "password", "carl123").getJSONObject("data");
        assertEquals(AuthenticatorResult.CHANGE_PASSWORD_REQUIRED.getCode(), state.getInt("code"));
        assertFalse(isLoggedIn());

        // A new password that differs from its confirmation is INVALID_INPUT_DATA. The matching
        // pair after it completes the log-in.
        JSONObject mismatch = call("changePassword", "onFailure", "currentPassword", "carl123", "newPassword", "a", "newPasswordConfirm", "b");
        assertEquals(AuthenticatorResult.INVALID_INPUT_DATA.getCode(), mismatch.getJSONObject("data").getInt("code"));
        call("changePassword", "onSuccess", "currentPassword", "carl123", "newPassword", "c4rl", "newPasswordConfirm", "c4rl");
        assertTrue(isLoggedIn());
    }

    @Test
    public void theUrlCarriesTheLoginActivityAndThePortal() throws Exception {
        // The url field's portal query parameter is the portal the log-in reports back.
        JSONObject own = call("logIn", "onSuccess", "username", "rachel", "password", "rachel123", "url",
                URL + "?pyActivity=Elsewhere&portal=Mine").getJSONObject("data");
        assertEquals("Mine", own.getString("portal"));

        // Removing the cookies keeps the second log-in from reusing the first one's. With no
        // portal in the URL, the value comes from the container setting.
        CookieManager.getInstance().removeAllCookies(null);
        PagePlayer.setting("portal", "Settings");
        assertEquals("Settings", call("logIn", "onSuccess", "username", "rachel", "password", "rachel123")
                .getJSONObject("data").getString("portal"));
    }
}
