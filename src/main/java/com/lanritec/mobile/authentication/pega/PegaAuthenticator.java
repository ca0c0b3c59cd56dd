/*
 * Base for logging in to the server. isLoggedIn asks for the application's configuration using the
 * stored token; logIn chooses between a full login and a credentials check; logOff ends the
 * session and clears cookies. Requests come from the injected RequestFactory, and the injected
 * ResultHandler turns responses into results. Both fields are set by member injection, so the
 * object must be injected before these methods run. Each public entry shown here refuses a URL
 * that is not HTTP(S) with INVALID_INPUT_DATA.
 */
package com.lanritec.mobile.authentication.pega;

import android.webkit.URLUtil;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.authentication.AuthenticatorResult;
import com.lanritec.mobile.authentication.pega.browserrequestor.BrowserRequestorCompat;
import com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service;
import com.lanritec.mobile.authentication.pega.request.Request;
import com.lanritec.mobile.authentication.pega.request.RequestFactory;
import com.lanritec.mobile.authentication.pega.result.ResultHandler;
import com.lanritec.mobile.commons.Credentials;

import javax.inject.Inject;

/**
 * Logs in to the server, checks and ends the login; the subclass says how a login is made.
 */
public abstract class PegaAuthenticator {

    private static final String TAG = PegaAuthenticator.class.getSimpleName();

    protected final PegaOAuth2Service oAuth2Service;
    protected final ContainerConfiguration containerConfiguration;
    protected final BrowserRequestorCompat browserRequestor;
    protected final CookieHelper cookieHelper;

    /**
     * Uses field injection rather than the constructor, so this stays null until the injector
     * fills the object.
     */
    @Inject
    RequestFactory requests;
    @Inject
    ResultHandler results;

    protected PegaAuthenticator(PegaOAuth2Service oAuth2Service, ContainerConfiguration containerConfiguration,
                                BrowserRequestorCompat browserRequestor, CookieHelper cookieHelper) {
        this.oAuth2Service = oAuth2Service;
        this.containerConfiguration = containerConfiguration;
        this.browserRequestor = browserRequestor;
        this.cookieHelper = cookieHelper;
    }

    /**
     * The subclass decides whether a session already exists for the URL; logIn uses the answer to
     * choose its path.
     */
    abstract boolean isLoginNecessary(String loginUrl);

    public abstract PegaAuthenticatorResult changePassword(String url, String currentPassword, String newPassword,
                                                           String newPasswordConfirm);

    public abstract PegaAuthenticatorResult performLogin(String url, Credentials credentials, PegaActivity pegaActivity,
                                                         boolean wantOffline);

    abstract PegaAuthenticatorResult verifyCredentials(String url, Credentials credentials, PegaActivity pegaActivity,
                                                       boolean isAuthenticatorTokenNeeded, PegaAuthenticatorResult ongoingResult);

    /**
     * removeAllCookies drops every stored cookie, not only the application's.
     */
    void clean() {
        cookieHelper.clearCookies();
    }

    protected boolean isValidUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /**
     * Asks the server for the application's configuration with the current login.
     */
    public PegaAuthenticatorResult isLoggedIn(String url, PegaActivity pegaActivity, boolean wantOffline) {
        if (!isValidUrl(url)) {
            return new PegaAuthenticatorResult(AuthenticatorResult.INVALID_INPUT_DATA);
        }
        try {
            // A request exception goes to handleLogInError, so network and server failures come
            // back as results instead of being thrown.
            return results.handleLogInResponse(url,
                    requests.getAppConfigurationRequestWithToken(url, pegaActivity, wantOffline).executeRequest(), null);
        } catch (Request.RequestException e) {
            ALog.d(TAG, "Not logged in", e);
            return results.handleLogInError(e);
        }
    }

    /**
     * Logs in when there is no session yet; with one, only checks the credentials.
     */
    public PegaAuthenticatorResult logIn(String url, Credentials credentials, PegaActivity pegaActivity, boolean wantOffline) {
        if (!isValidUrl(url)) {
            return new PegaAuthenticatorResult(AuthenticatorResult.INVALID_INPUT_DATA);
        }
        // With no session this calls performLogin; with a session it calls verifyCredentials,
        // passing wantOffline as isAuthenticatorTokenNeeded and no ongoing result.
        return isLoginNecessary(url) ? performLogin(url, credentials, pegaActivity, wantOffline)
                : verifyCredentials(url, credentials, pegaActivity, wantOffline, null);
    }

    /**
     * Ends the login on the server, and here whatever the server answers.
     */
    public PegaAuthenticatorResult logOff(String url) {
        if (!isValidUrl(url)) {
            return new PegaAuthenticatorResult(AuthenticatorResult.INVALID_INPUT_DATA);
        }
        PegaAuthenticatorResult result;
        try {
            // The response is ignored; any request that completes counts as success.
            requests.getLogOffRequest(url).executeRequest();
            result = new PegaAuthenticatorResult(AuthenticatorResult.SUCCESS);
        } catch (Request.RequestException e) {
            ALog.w(TAG, "Log off failed", e);
            result = results.handleLogInError(e);
        }
        // Cookies are cleared after either outcome, so the local session ends even when the server
        // call failed.
        clean();
        return result;
    }
}
