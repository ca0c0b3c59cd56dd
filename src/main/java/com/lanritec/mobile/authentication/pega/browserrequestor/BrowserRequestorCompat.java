package com.lanritec.mobile.authentication.pega.browserrequestor;

import javax.inject.Inject;

/**
 * Handed to the authenticator, which calls nothing on it.
 */
public class BrowserRequestorCompat {

    /**
     * Injectable with no arguments, so the graph builds it without a provider.
     */
    @Inject
    public BrowserRequestorCompat() {
    }
}
