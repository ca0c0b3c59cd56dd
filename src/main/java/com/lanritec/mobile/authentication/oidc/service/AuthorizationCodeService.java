/*
 * Runs the browser sign-in. obtainAuthorizationCode opens the authorization page, built by the
 * grant, in an external browser. Once the redirect is read, obtainAccessToken checks the code and
 * state, trades the code for a token through the grant and saves it. Both calls report to the
 * listener set by registerListener, which must be set before either call.
 */
package com.lanritec.mobile.authentication.oidc.service;

import android.app.Activity;
import android.content.Intent;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.authentication.oidc.grant.AuthorizationCodeGrant;
import com.lanritec.mobile.authentication.pega.CookieHelper;
import com.lanritec.mobile.authentication.pega.OAuth2Exception;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2ServiceImpl;
import com.lanritec.mobile.authentication.pega.oauth2.token.OAuth2TokensRepository;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Signs in through the browser: opens the server's authorization page, and trades the code the
 * redirect brings back for a token; the listener hears how it went.
 */
@Singleton
public class AuthorizationCodeService extends OAuth2ServiceImpl<AuthorizationCodeGrant> {

    private static final String TAG = AuthorizationCodeService.class.getSimpleName();

    private final Activity activity;
    /**
     * Holds a single listener; registering again replaces the previous one.
     */
    private AuthorizationCodeServiceListener listener;

    @Inject
    public AuthorizationCodeService(OAuth2TokensRepository tokensRepository, AuthorizationCodeGrant grant,
                                    CookieHelper cookieHelper, Activity activity) {
        super(tokensRepository, grant, cookieHelper);
        this.activity = activity;
    }

    public void registerListener(AuthorizationCodeServiceListener listener) {
        this.listener = listener;
    }

    public void terminateSession() {
        oAuth2Grant.terminateSession();
    }

    public void obtainAuthorizationCode() {
        Intent intent = new Intent(Intent.ACTION_VIEW, oAuth2Grant.createAuthorizationUri(getOAuth2Client()));
        // resolveActivity returns null when no installed app handles the view intent. In that case
        // BROWSER_NOT_FOUND is reported and nothing starts, although the grant has already stored
        // the verifier and state.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ALog.e(TAG, "No browser can open the authorization page");
            listener.onFailure(new OAuth2Exception(OAuth2Exception.CodeDescription.BROWSER_NOT_FOUND));
            return;
        }
        activity.startActivity(intent);
    }

    public void obtainAccessToken(String authorizationCode, String state) {
        // A missing code (as when the server sends an error) and a state that does not match the
        // pending flow are both reported as AUTHENTICATION_ERROR, without calling the server.
        if (authorizationCode == null || !oAuth2Grant.isStateValid(state)) {
            ALog.e(TAG, "The authorization response is refused or not of this flow");
            listener.onFailure(new OAuth2Exception(OAuth2Exception.CodeDescription.AUTHENTICATION_ERROR));
            return;
        }
        try {
            // onSucceed is reached only when both the token request and the saving return without
            // an OAuth2Exception; such an exception goes to onFailure.
            saveToken(oAuth2Grant.requestToken(getOAuth2Client(), authorizationCode));
            listener.onSucceed();
        } catch (OAuth2Exception e) {
            listener.onFailure(e);
        }
    }

    public interface AuthorizationCodeServiceListener {
        void onFailure(OAuth2Exception exception);

        void onSucceed();
    }
}
