package com.lanritec.mobile.browserrequestor;

/**
 * The browser requestor's events.
 */
public class BrowserRequestor {

    /**
     * Posted when a login has established a session with the server.
     */
    public static class OnSessionEstablished {
    }
}
