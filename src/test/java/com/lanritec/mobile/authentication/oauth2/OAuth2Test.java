/*
 * Tests the password-credentials token flow of the PegaAuthenticator plugin against the server at
 * localhost:18080. Setup turns OAuth2 on through a setting, starts a page and logs in as rachel;
 * each test then works the token service directly or through the page. The call helper numbers
 * callbacks upward and waits for the named reply. Teardown stops serving and sets the settings
 * back to null, so later tests run with OAuth2 off.
 */
package com.lanritec.mobile.authentication.oauth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;

import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.authentication.pega.oauth2.service.ResourceOwnerPasswordCredentialsService;
import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.di.ContainerProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class OAuth2Test {

    private PagePlayer page;
    private ResourceOwnerPasswordCredentialsService service;
    /**
     * Incremented before each call, so the first call uses 41 and every reply can be told apart by
     * its id.
     */
    private long callbackId = 40;

    @Before
    public void startPage() throws Exception {
        PagePlayer.setting("oauth2.enabled", "true");
        page = PagePlayer.start();
        page.apiInjected();
        call("logIn", "onSuccess", "username", "rachel", "password", "rachel123");
        service = ContainerProvider.get(ResourceOwnerPasswordCredentialsService.class);
    }

    @After
    public void stopServer() throws Exception {
        PagePlayer.stopServing();
        PagePlayer.setting("oauth2.enabled", null);
        PagePlayer.setting("oauth2.clientSecret", null);
        PagePlayer.setting("oauth2.scope", null);
    }

    /**
     * Reads fields as name and value pairs after the url, which every call carries; an odd count
     * runs past the end of the array.
     */
    private JSONObject call(String method, String expected, Object... fields) throws Exception {
        JSONObject data = new JSONObject().put("url", "http://localhost:18080/prweb");
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        page.call(++callbackId, "PegaAuthenticator", method, data);
        return page.awaitMessage(String.valueOf(callbackId), expected).getJSONObject("data");
    }

    /**
     * Cookies for the server's origin, where the token cookie is set.
     */
    private static String cookies() {
        return CookieManager.getInstance().getCookie("http://localhost:18080/");
    }

    @Test
    public void theLoginsTokenIsSentAndAChallengeOrA401RenewsItAndGoesOn() throws Exception {
        String first = service.getOAuth2Token().getAccessToken();
        // With cookies cleared, isLoggedIn still reports rachel and the access token stays the
        // same.
        CookieManager.getInstance().removeAllCookies(null);
        assertEquals("rachel", call("isLoggedIn", "onSuccess").getJSONObject("configuration").getString("userIdentifier"));
        assertEquals(first, service.getOAuth2Token().getAccessToken());

        boolean[] proceeded = {false};
        // Sends an HTTP auth challenge from the web view. The handler records whether proceed is
        // called, and by the time it is, the token has been renewed.
        shadowOf(page.webView).getWebViewClient().onReceivedHttpAuthRequest(page.webView, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                proceeded[0] = true;
            }
        }, "localhost", "app");
        assertTrue(proceeded[0]);
        String second = service.getOAuth2Token().getAccessToken();
        assertNotEquals(first, second);
        // The renewed token is placed URL-encoded in the PegaExtAuth cookie.
        assertTrue(cookies().contains("PegaExtAuth=" + URLEncoder.encode(second, "UTF-8")));

        // Revokes the token on the server with a direct request, so the next isLoggedIn hits a 401
        // and has to renew the token to go on.
        new OkHttpClient().newCall(new Request.Builder().url("http://localhost:18080/oauth2/revoke")
                .post(new FormBody.Builder().add("token", second).build()).build()).execute().close();
        CookieManager.getInstance().removeAllCookies(null);
        assertEquals("rachel", call("isLoggedIn", "onSuccess").getJSONObject("configuration").getString("userIdentifier"));
        assertNotEquals(second, service.getOAuth2Token().getAccessToken());
    }

    @Test
    public void aClientWithoutSecretOrScopeRenewsItsToken() throws Exception {
        String first = service.getOAuth2Token().getAccessToken();
        // Empty secret and scope settings must still allow a refresh.
        PagePlayer.setting("oauth2.clientSecret", "");
        PagePlayer.setting("oauth2.scope", "");
        service.refreshToken();
        assertNotEquals(first, service.getOAuth2Token().getAccessToken());
    }

    @Test
    public void aLostConnectionKeepsTheTokenAndARefusedRefreshErasesIt() throws Exception {
        // With no server, the refresh fails with CONNECTION_ERROR, but the token is kept.
        PagePlayer.stopServing();
        try {
            service.refreshToken();
            fail();
        } catch (OAuth2Exception e) {
            assertEquals(OAuth2Exception.CodeDescription.CONNECTION_ERROR, e.getCodeDescription());
        }
        assertTrue(service.isTokenAvailable());

        // Once serving again, the refresh is refused with REFRESH_TOKEN_EXPIRED_ERROR, and this
        // time the token is erased.
        PagePlayer.serve(server.AppServer.WWW);
        try {
            service.refreshToken();
            fail();
        } catch (OAuth2Exception e) {
            assertEquals(OAuth2Exception.CodeDescription.REFRESH_TOKEN_EXPIRED_ERROR, e.getCodeDescription());
        }
        assertFalse(service.isTokenAvailable());
    }
}
