/*
 * Clears WebView cookies with the API that fits the running Android release. Before Lollipop it
 * uses CookieManager's older removal calls and starts CookieSyncManager syncing at construction;
 * from Lollipop on it calls removeSessionCookies. clearCookies removes expired cookies and then
 * session cookies. The session step is skipped when the container.keepSessionCookies property is
 * "true" in any letter case.
 */
package com.lanritec.mobile.webview.internal;

import android.annotation.TargetApi;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.utils.android.AndroidVersionInfo;

import javax.inject.Inject;

/**
 * This class is responsible for clearing WebView cookies.
 */
public class WebViewsCookiesCleaner {

    private final ContainerConfiguration containerConfiguration;
    private final CookieSyncManager cookieSyncManager;
    private final CookieManager cookieManager;
    private final AndroidVersionInfo androidVersionInfo;

    @Inject
    WebViewsCookiesCleaner(final ContainerConfiguration containerConfiguration, final CookieSyncManager cookieSyncManager, final CookieManager cookieManager, final AndroidVersionInfo androidVersionInfo) {
        this.containerConfiguration = containerConfiguration;
        this.cookieSyncManager = cookieSyncManager;
        this.cookieManager = cookieManager;
        this.androidVersionInfo = androidVersionInfo;

        initCookieSyncManager();
    }

    /**
     * Starts cookie syncing on pre-Lollipop devices.
     */
    private void initCookieSyncManager() {
        if (androidVersionInfo.isPreLollipop()) {
            cookieSyncManager.startSync();
        }
    }

    /**
     * Clears expired and session WebView cookies
     */
    public void clearCookies() {
        clearExpiredCookies();
        clearSessionCookies();
    }

    /**
     * Clears all expired cookies on pre-Lollipop devices
     */
    void clearExpiredCookies() {
        // From Lollipop on, this step does nothing.
        if (androidVersionInfo.isPreLollipop()) {
            cookieManager.removeExpiredCookie();
        }
    }

    /**
     * Clears all not expired session cookies unless container.keepSessionCookies property tells otherwise.
     */
    @TargetApi(21)
    void clearSessionCookies() {
        // Calling equalsIgnoreCase on the literal handles a missing property: a null value does
        // not equal "true", so session cookies are removed.
        if (!"true".equalsIgnoreCase(containerConfiguration.getProperty("container.keepSessionCookies"))) {
            if (androidVersionInfo.isPreLollipop()) {
                cookieManager.removeSessionCookie();
            } else {
                // Passing null means no callback is told when the asynchronous removal finishes.
                cookieManager.removeSessionCookies(null);
            }
        }
    }
}
