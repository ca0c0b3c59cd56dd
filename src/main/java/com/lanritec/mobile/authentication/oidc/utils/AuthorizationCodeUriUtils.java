package com.lanritec.mobile.authentication.oidc.utils;

import android.net.Uri;

import com.lanritec.mobile.ContainerSettings;

/**
 * Reads the authorization response the browser redirects to.
 */
public final class AuthorizationCodeUriUtils {

    private AuthorizationCodeUriUtils() {
    }

    /**
     * Whether the address is the settings' redirect URI carrying a code or an error.
     */
    public static boolean isResponse(Uri uri) {
        Uri redirectUri = ContainerSettings.oAuth2Configuration().getRedirectUri();
        // isHierarchical keeps getQueryParameter from throwing on opaque addresses. The match is a
        // prefix on the whole string, so longer paths or extra parameters after the redirect URI
        // still count. A null configured URI matches nothing.
        return uri != null && redirectUri != null && uri.isHierarchical()
                && uri.toString().startsWith(redirectUri.toString())
                && (uri.getQueryParameter("code") != null || uri.getQueryParameter("error") != null);
    }

    public static String getCode(Uri uri) {
        return uri.getQueryParameter("code");
    }

    public static String getState(Uri uri) {
        return uri.getQueryParameter("state");
    }
}
