package com.lanritec.mobile.authentication.oidc.grant;

import android.net.Uri;

import com.lanritec.mobile.authentication.pega.oauth2.client.OAuth2Client;
import com.lanritec.mobile.authentication.pega.oauth2.grant.OAuth2Grant;

/**
 * Authorization-code grant: the browser brings a code back, which buys the token. Its tokens are
 * the external server's.
 */
public abstract class AuthorizationCodeGrant extends OAuth2Grant<String> {

    /**
     * The grant name is fixed here. Subclasses only say how the flow runs and which parameters the
     * token requests send.
     */
    protected AuthorizationCodeGrant() {
        super("EXTERNAL_OAUTH2");
    }

    /**
     * Begins a flow: the address of the server's authorization page for it.
     */
    public abstract Uri createAuthorizationUri(OAuth2Client oAuth2Client);

    /**
     * Whether the state the redirect returned is the one of the flow begun.
     */
    public abstract boolean isStateValid(String state);

    /**
     * Forgets the flow begun.
     */
    public abstract void terminateSession();
}
