package com.lanritec.mobile.accountmanager;

import java.util.Map;

/**
 * Posted on the event bus when an account is opened, closed or removed.
 */
public class AccountManagerEvent {

    /**
     * Subscribers tell the three events apart by their subclass; the base class carries nothing.
     * The credentials map is kept, not copied.
     */
    public static AccountManagerEvent createOnOpenEvent(Map<String, String> credentials) {
        return new OnOpen(credentials);
    }

    public static AccountManagerEvent createOnCloseEvent(String identifier) {
        return new OnClose(identifier);
    }

    public static AccountManagerEvent createOnRemoveEvent(String identifier) {
        return new OnRemove(identifier);
    }

    /**
     * Its credentials hold "identifier" and "password"; the password is null for an account opened
     * with its stored key.
     */
    public static class OnOpen extends AccountManagerEvent {
        private final Map<String, String> credentials;

        OnOpen(Map<String, String> credentials) {
            this.credentials = credentials;
        }

        public Map<String, String> getCredentials() {
            return credentials;
        }
    }

    /**
     * Close and remove carry only the account's identifier, with no credentials.
     */
    public static class OnClose extends AccountManagerEvent {
        private final String identifier;

        OnClose(String identifier) {
            this.identifier = identifier;
        }

        public String getIdentifier() {
            return identifier;
        }
    }

    public static class OnRemove extends AccountManagerEvent {
        private final String identifier;

        OnRemove(String identifier) {
            this.identifier = identifier;
        }

        public String getIdentifier() {
            return identifier;
        }
    }
}
