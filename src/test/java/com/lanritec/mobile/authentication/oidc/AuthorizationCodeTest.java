/*
 * Tests the OIDC authorization code plugin through the page. A call to authenticate opens the
 * authorization URL in a browser activity. The test plays the browser itself: it requests that
 * URL, reads the redirect's Location, and hands it back as a new VIEW intent between pause and
 * resume. Setup turns on OAuth2 and the authorization code mode before the page starts, and
 * teardown turns both off. Results arrive as onSuccess or onFailure messages per callback id, and
 * user info as injectUserInfo messages under the plugin name.
 */
package com.lanritec.mobile.authentication.oidc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.lanritec.mobile.authentication.AuthenticatorResult;
import com.lanritec.mobile.authentication.oidc.service.AuthorizationCodeService;
import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.di.ContainerProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationCodeTest {

    private static final String PLUGIN = "OIDCAuthorizationCodeAuthenticator";

    private PagePlayer page;

    @Before
    public void startPage() throws Exception {
        PagePlayer.setting("oauth2.enabled", "true");
        PagePlayer.setting("oauth2.authorizationCode", "true");
        page = PagePlayer.start();
        page.apiInjected();
    }

    @After
    public void stopServer() throws Exception {
        PagePlayer.stopServing();
        PagePlayer.setting("oauth2.enabled", null);
        PagePlayer.setting("oauth2.authorizationCode", null);
    }

    private void installBrowser() {
        // Registers an activity with the package manager that accepts http VIEW intents, so the
        // plugin finds a browser to open; without it authenticate fails, as the last test shows.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(page.activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(page.activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /**
     * The browser's part: opens the authorization page the app asked for and gives the redirect.
     */
    private Uri signIn() throws Exception {
        // The plugin's VIEW intent carries the authorization URL as its data.
        Intent browse = PagePlayer.await(() -> shadowOf(page.activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // Redirects are not followed, so that the Location header holding the code and state can
        // be read.
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new okhttp3.Request.Builder().url(browse.getDataString()).build()).execute()) {
            return Uri.parse(response.header("Location"));
        }
    }

    private void redirect(Uri uri) {
        // Delivers the redirect the way a browser returning to the app would: pause, new intent,
        // resume.
        page.controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, uri)).resume();
    }

    private int failure(String callbackId) throws Exception {
        return page.awaitMessage(callbackId, "onFailure").getJSONObject("data").getInt("code");
    }

    @Test
    public void signInThroughTheBrowserInjectsTheUserAndRevokingClearsIt() throws Exception {
        installBrowser();
        page.call(50, PLUGIN, "authenticate", null);
        redirect(signIn());
        page.awaitMessage("50", "onSuccess");
        // A successful sign-in also injects the user info, whose sub is rachel.
        assertEquals("rachel", page.awaitMessage(PLUGIN, "injectUserInfo").getJSONObject("data").getString("sub"));

        // launchboxLoadedInvoked makes the plugin inject the user info again.
        page.call(51, "InternalEvents", "launchboxLoadedInvoked", null);
        assertEquals("rachel", page.awaitMessage(PLUGIN, "injectUserInfo").getJSONObject("data").getString("sub"));

        page.call(52, PLUGIN, "revokeTokens", null);
        page.awaitMessage("52", "onSuccess");
        // After the tokens are revoked, the injected user info is null and the service holds no
        // token.
        assertTrue(page.awaitMessage(PLUGIN, "injectUserInfo").isNull("data"));
        assertNull(ContainerProvider.get(AuthorizationCodeService.class).getOAuth2Token());
    }

    @Test
    public void aForeignStateAnInterruptionAndASecondAuthenticateFail() throws Exception {
        installBrowser();
        page.call(53, PLUGIN, "authenticate", null);
        Uri response = signIn();
        // Keeps the real code but replaces the state, so the state check fails with
        // UNAUTHENTICATED.
        redirect(response.buildUpon().clearQuery().appendQueryParameter("code", response.getQueryParameter("code"))
                .appendQueryParameter("state", "forged").build());
        assertEquals(AuthenticatorResult.UNAUTHENTICATED.getCode(), failure("53"));

        page.call(54, PLUGIN, "authenticate", null);
        signIn();
        // Resuming with a MAIN intent instead of the redirect counts as an interrupted
        // authorization.
        page.controller.pause().newIntent(new Intent(Intent.ACTION_MAIN)).resume();
        assertEquals(AuthenticatorResult.AUTHORIZATION_PROCESS_INTERRUPTION.getCode(), failure("54"));

        page.call(55, PLUGIN, "authenticate", null);
        signIn();
        // A second authenticate while the first is still waiting makes the first fail with
        // INTERNAL_ERROR; the second then completes after a new sign-in.
        page.call(56, PLUGIN, "authenticate", null);
        assertEquals(AuthenticatorResult.INTERNAL_ERROR.getCode(), failure("55"));
        redirect(signIn());
        page.awaitMessage("56", "onSuccess");
    }

    @Test
    public void withoutABrowserAuthenticateFails() throws Exception {
        // With no browser registered, authenticate fails with NO_SUPPORTED_BROWSER_INSTALLED.
        page.call(57, PLUGIN, "authenticate", null);
        assertEquals(AuthenticatorResult.NO_SUPPORTED_BROWSER_INSTALLED.getCode(), failure("57"));
    }
}
