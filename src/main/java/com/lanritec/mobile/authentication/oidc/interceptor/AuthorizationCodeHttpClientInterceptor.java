package com.lanritec.mobile.authentication.oidc.interceptor;

import com.lanritec.mobile.authentication.pega.oauth2.interceptor.RopcHttpClientInterceptor;
import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;
import com.lanritec.mobile.browserrequestor.ChallengeResolver;

/**
 * Renews the authorization-code token on a 401 and sends the request again, as for ROPC.
 */
public class AuthorizationCodeHttpClientInterceptor extends RopcHttpClientInterceptor {

    public AuthorizationCodeHttpClientInterceptor(OAuth2Service oAuth2Service, ChallengeResolver challengeResolver) {
        // Renewing the token on a 401 and resending are left to the base class; this class adds
        // nothing to them.
        super(oAuth2Service);
    }
}
