/*
 * Holds one process-wide set of credentials behind a single eagerly created instance: initialize
 * stores them and clean drops them. Every access is synchronized, so all threads see the same
 * value.
 */
package com.lanritec.mobile.authentication.credentials;

import com.lanritec.mobile.commons.Credentials;

/**
 * The user name and password for basic authentication, set when an account is opened with a
 * password.
 */
public final class BasicAuthenticationCredentialsProvider {

    private static final BasicAuthenticationCredentialsProvider instance = new BasicAuthenticationCredentialsProvider();

    /**
     * Null until initialize is called and again after clean; isInitialized and both getters test
     * it.
     */
    private Credentials credentials;

    private BasicAuthenticationCredentialsProvider() {
    }

    public static BasicAuthenticationCredentialsProvider getInstance() {
        return instance;
    }

    public synchronized void initialize(Credentials credentials) {
        this.credentials = credentials;
    }

    public synchronized boolean isInitialized() {
        return credentials != null;
    }

    public synchronized void clean() {
        credentials = null;
    }

    /**
     * Returns null instead of failing when no credentials are stored.
     */
    public synchronized String getUsername() {
        return credentials == null ? null : credentials.getUsername();
    }

    public synchronized String getPassword() {
        return credentials == null ? null : credentials.getPassword();
    }
}
