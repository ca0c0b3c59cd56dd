package com.lanritec.mobile.browserrequestor;

import javax.inject.Inject;

/**
 * Handed to the authorization-code interceptor and web view listener, which call nothing on it.
 */
public class ChallengeResolver {

    /**
     * Injectable with no arguments, so the graph builds it without a provider.
     */
    @Inject
    public ChallengeResolver() {
    }
}
