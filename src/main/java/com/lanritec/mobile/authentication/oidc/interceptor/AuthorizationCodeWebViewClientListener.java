package com.lanritec.mobile.authentication.oidc.interceptor;

import com.lanritec.mobile.browserrequestor.ChallengeResolver;
import com.lanritec.mobile.webview.WebViewClientListener;

/**
 * Leaves the web view's challenges to it: the authorization-code flow signs in through the browser.
 */
public class AuthorizationCodeWebViewClientListener extends WebViewClientListener {

    /**
     * Adds no handling, so the base listener's behaviour applies to every page.
     */
    public AuthorizationCodeWebViewClientListener(ChallengeResolver challengeResolver) {
    }
}
