package com.lanritec.mobile.authentication.pega;

import android.webkit.CookieManager;

import com.lanritec.mobile.ContainerSettings;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The cookies the web views and the HTTP client share.
 */
@Singleton
public class CookieHelper {

    private final CookieManager cookieManager;

    @Inject
    public CookieHelper(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    /**
     * Whether the application's address has a cookie, as after a login.
     */
    public boolean hasBrowserSessionCookie() {
        String cookies = cookieManager.getCookie(ContainerSettings.applicationUrl());
        // Any cookie at all counts; which one is present is not checked.
        return cookies != null && !cookies.isEmpty();
    }

    /**
     * Sets a cookie for the application's address.
     */
    public void setCookie(String name, String value) {
        cookieManager.setCookie(ContainerSettings.applicationUrl(), name + "=" + value);
        // Flushing writes the cookie to storage at once.
        cookieManager.flush();
    }

    public void clearCookies() {
        // Removes every cookie, not only the application's. The null callback means completion is
        // not awaited.
        cookieManager.removeAllCookies(null);
    }
}
