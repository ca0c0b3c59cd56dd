/*
 * Implements Pega login, password change and credential checks over HTTP basic authentication.
 * Requests are built with RequestFactory, and ResultHandler turns their outcomes into
 * PegaAuthenticatorResult values. Whether a login is needed depends on the browser session cookie.
 * A BasicAuthenticationCredentialsProvider obtained via getInstance holds the credentials across
 * calls: it is filled before a login request, kept after network errors, and cleared after other
 * failures and on clean. A successful real login announces the new session on the EventBus. A
 * credential check runs in a separate HTTP client and logs off again once it succeeds.
 */
package com.lanritec.mobile.authentication.pega;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.authentication.AuthenticatorResult;
import com.lanritec.mobile.authentication.credentials.BasicAuthenticationCredentialsProvider;
import com.lanritec.mobile.authentication.pega.browserrequestor.BrowserRequestorCompat;
import com.lanritec.mobile.authentication.pega.oauth2.service.PegaOAuth2Service;
import com.lanritec.mobile.authentication.pega.request.Request;
import com.lanritec.mobile.authentication.pega.request.RequestFactory;
import com.lanritec.mobile.authentication.pega.result.ResultHandler;
import com.lanritec.mobile.browserrequestor.BrowserRequestor;
import com.lanritec.mobile.commons.Credentials;
import com.lanritec.mobile.utils.filerequester.Result;
import com.lanritec.mobile.utils.net.HttpClient;
import com.lanritec.mobile.utils.net.PegaCookieJar;

import java.net.CookieManager;
import java.net.CookiePolicy;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

@Singleton
public final class PegaBasicAuthenticator extends PegaAuthenticator
{
    private final static String TAG = PegaBasicAuthenticator.class.getSimpleName();

    private final RequestFactory requestFactory;
    private final ResultHandler resultHandler;
    private final BasicAuthenticationCredentialsProvider credentialsProvider;
    private final EventBus eventBus;

    @Inject
    public PegaBasicAuthenticator(PegaOAuth2Service oAuth2Service,
                                  ContainerConfiguration containerConfiguration,
                                  BrowserRequestorCompat browserRequestor,
                                  CookieHelper cookieHelper,
                                  RequestFactory requestFactory,
                                  ResultHandler resultHandler,
                                  EventBus eventBus)
    {
        super(oAuth2Service, containerConfiguration, browserRequestor, cookieHelper);

        this.requestFactory = requestFactory;
        this.resultHandler = resultHandler;
        this.credentialsProvider = BasicAuthenticationCredentialsProvider.getInstance();
        this.eventBus = eventBus;
    }

    /**
     * Checks whether a login attempt is necessary, based on whether we have a browser
     * session cookie or not.
     *
     * @param loginUrl
     *         the login URL for the Pega server
     *
     * @return true if we need to try logging in, false otherwise.
     */
    @Override
    boolean isLoginNecessary(String loginUrl)
    {
        // Only the presence of a browser session cookie decides; the URL plays no part.
        return !cookieHelper.hasBrowserSessionCookie();
    }

    /**
     * Synchronized, so concurrent password changes on this singleton run one at a time. An invalid
     * URL returns INVALID_INPUT_DATA without sending any request, and request failures are logged
     * and mapped by the result handler.
     */
    @Override
    public synchronized PegaAuthenticatorResult changePassword(String url, String currentPassword,
                                                               String newPassword, String newPasswordConfirm)
    {
        PegaAuthenticatorResult result;

        if (isValidUrl(url))
        {
            try
            {
                Result changePasswordResult = requestFactory.getChangePasswordRequest(url, currentPassword,
                        newPassword, newPasswordConfirm).executeRequest();
                result = resultHandler.handleChangePasswordResponse(changePasswordResult);
            }
            catch (Request.RequestException requestException)
            {
                ALog.e(TAG, requestException.getCause().getMessage(), requestException);
                result = resultHandler.handleChangePasswordError(requestException);
            }
        }
        else
        {
            result = new PegaAuthenticatorResult(AuthenticatorResult.INVALID_INPUT_DATA);
        }

        return result;
    }

    /**
     * Sends the real login with the given credentials. On SUCCESS it posts OnSessionEstablished.
     * On a request failure it maps the error and clears the stored credentials unless the mapped
     * type is NETWORK_ERROR, so after a dropped connection they remain set.
     */
    @Override
    public PegaAuthenticatorResult performLogin(String url, Credentials credentials, PegaActivity pegaActivity, boolean wantOffline)
    {
        PegaAuthenticatorResult result;

        try
        {
            // Initialize the credentials provider with the given credentials before sending the request.
            credentialsProvider.initialize(credentials);

            Result loginResult = requestFactory.getLogInRequest(url, pegaActivity, credentials, wantOffline).executeRequest();
            result = resultHandler.handleLogInResponse(url, loginResult, credentials);

            if (result.getType() == AuthenticatorResult.SUCCESS)
            {
                // Notify the event bus that a session was established.
                eventBus.post(new BrowserRequestor.OnSessionEstablished());
            }
        }
        catch (Request.RequestException requestException)
        {
            ALog.e(TAG, requestException.getCause().getMessage(), requestException);
            result = resultHandler.handleLogInError(requestException);

            // Reset the credentials provider, unless the failure was caused by a network error.
            if (!AuthenticatorResult.NETWORK_ERROR.equals(result.getType()))
            {
                credentialsProvider.clean();
            }
        }

        return result;
    }

    /**
     * Send logoff request in this session. In case a request exception is thrown we just log it.
     * @param httpClient http client to be used in this session
     */
    private void logoffInSession(HttpClient httpClient, String returnedUrl)
    {
        try
        {
            // Uses the same client that performed the login, so its cookies identify the session
            // being ended.
            requestFactory.getLogOffRequest(returnedUrl).executeRequest(httpClient);
        }
        catch (Request.RequestException exception)
        {
            // Only a warning: a failed logoff leaves the verification result unchanged.
            ALog.w(TAG, "Cannot terminate verification session.", exception);
        }
    }

    /**
     * Checks credentials without touching the main session. The provider is filled only if empty,
     * the login runs in a fresh client with its own cookie store, and a successful check is
     * followed by a logoff so the server session it opened is closed. Errors follow the same
     * mapping and clearing rule as performLogin.
     */
    @Override
    PegaAuthenticatorResult verifyCredentials(String url, Credentials credentials, PegaActivity pegaActivity, boolean isAuthenticatorTokenNeeded, PegaAuthenticatorResult ongoingResult)
    {
        PegaAuthenticatorResult result;
        try
        {
            // Credentials already held are left in place; only an empty provider receives the ones
            // given here.
            if(!credentialsProvider.isInitialized())
            {
                credentialsProvider.initialize(credentials);
            }

            // A new CookieManager with a null store and the ACCEPT_ALL policy gives this client
            // its own in-memory cookies. Redirects are followed so the login can pass through
            // them.
            HttpClient client = new HttpClient.Builder()
                .cookieJar(new PegaCookieJar(new CookieManager(null, CookiePolicy.ACCEPT_ALL)))
                .followRedirects(true)
                .build();

            Result loginResult = requestFactory.getLogInRequest(url, pegaActivity, credentials, isAuthenticatorTokenNeeded).executeRequest(client);
            result = resultHandler.handleLogInResponse(url, loginResult, credentials);

            if(AuthenticatorResult.SUCCESS.equals(result.getType()))
            {
                // The logoff goes to the URL the login response finally reached, not to the URL
                // passed in.
                logoffInSession(client, loginResult.getReturnedUrl().toString());
            }
        }
        catch (Request.RequestException requestException)
        {
            ALog.e(TAG, requestException.getCause().getMessage(), requestException);
            result = resultHandler.handleLogInError(requestException);

            // Reset the credentials provider, unless the failure was caused by a network error.
            if (!AuthenticatorResult.NETWORK_ERROR.equals(result.getType()))
            {
                credentialsProvider.clean();
            }
        }

        return result;
    }

    @Override
    void clean()
    {
        // The superclass cleanup runs before the stored credentials are cleared.
        super.clean();
        credentialsProvider.clean();
    }
}
