package com.lanritec.mobile.authentication.pega;

import android.webkit.CookieManager;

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

    public void clearCookies() {
        cookieManager.removeAllCookies(null);
    }
}
