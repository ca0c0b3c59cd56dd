/*
 * Reads key/value pairs from a bundled asset into one static Properties table and serves them as
 * trimmed strings. Typed getters fall back to defaults or null. load must run before the getters
 * return anything but defaults; ContainerConfiguration calls it. A separately held
 * RemoteApplicationSettings is set and read under the class lock.
 */
package com.lanritec.mobile;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import com.lanritec.commontools.androidlogger.ALog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import okhttp3.HttpUrl;

/**
 * The container's settings, read once from the asset container.properties, which ships with the
 * app. Server addresses are settings there.
 */
public final class ContainerSettings {

    static final String SETTINGS_FILE = "container.properties";

    /**
     * Shared by all getters; empty until load reads entries into it.
     */
    private static final Properties properties = new Properties();

    private static RemoteApplicationSettings remoteApplicationSettings;

    private ContainerSettings() {
    }

    /**
     * Reads the settings file; later calls change nothing once it is read.
     */
    static synchronized void load(Context context) {
        // A non-empty table marks the file as read; if reading failed or the file held no entries,
        // the next call tries again.
        if (!properties.isEmpty()) {
            return;
        }
        try (InputStream stream = context.getAssets().open(SETTINGS_FILE)) {
            properties.load(stream);
        } catch (IOException e) {
            // A read failure is logged, not thrown.
            ALog.e("ContainerSettings", "Unable to read " + SETTINGS_FILE, e);
        }
    }

    static String get(String key) {
        String value = properties.getProperty(key);
        // Blank values count as unset: "  " gives null, and " 45 " gives "45".
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private static int getInt(String key, int defaultValue) {
        String value = get(key);
        // A value that is not an integer makes parseInt throw NumberFormatException. For example,
        // connection.timeout=45 gives 45, and no entry gives the default 30.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    private static HttpUrl getUrl(String key) {
        String value = get(key);
        // HttpUrl.parse also yields null for a malformed address, so callers get null both for an
        // unset value and for one that cannot be parsed.
        return value == null ? null : HttpUrl.parse(value);
    }

    public static String applicationUrl() {
        return get("application.url");
    }

    /**
     * In seconds.
     */
    public static int getConnectionTimeout() {
        return getInt("connection.timeout", 30);
    }

    public static int getOnPageFinishedTimeout() {
        return getInt("page.finished.timeout", 60);
    }

    public static int getCacheResourceDownloadTimeout() {
        return getInt("cache.resource.download.timeout", 60);
    }

    public static String getPortal() {
        return get("portal");
    }

    public static synchronized RemoteApplicationSettings getRemoteApplicationSettings() {
        return remoteApplicationSettings;
    }

    public static synchronized void setRemoteApplicationSettings(RemoteApplicationSettings settings) {
        remoteApplicationSettings = settings;
    }

    public static int getWebViewBackground() {
        String value = get("webview.background");
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        return value == null ? Color.WHITE : Color.parseColor(value);
    }

    public static boolean isWebContentsDebugging() {
        // parseBoolean gives true only for "true" in any case, so an unset key means false.
        return Boolean.parseBoolean(get("webcontents.debugging"));
    }

    public static boolean isPushNotificationsEnabled() {
        return Boolean.parseBoolean(get("push.notifications.enabled"));
    }

    /**
     * Each call returns a new object without state; its getters read the table anew.
     */
    public static OAuth2Configuration oAuth2Configuration() {
        return new OAuth2Configuration();
    }

    /**
     * The external OAuth 2 server's client and endpoints, under the oauth2.* keys.
     */
    public static class OAuth2Configuration {

        public boolean isEnabled() {
            return Boolean.parseBoolean(get("oauth2.enabled"));
        }

        public boolean isAuthorizationCodeOn() {
            // Requires oauth2.enabled too, so this flag alone has no effect.
            return isEnabled() && Boolean.parseBoolean(get("oauth2.authorizationCode"));
        }

        public String getClientId() {
            return get("oauth2.clientId");
        }

        public String getClientSecret() {
            return get("oauth2.clientSecret");
        }

        public String getScope() {
            return get("oauth2.scope");
        }

        public Uri getRedirectUri() {
            String value = get("oauth2.redirectUri");
            return value == null ? null : Uri.parse(value);
        }

        public HttpUrl getTokenEndpoint() {
            return getUrl("oauth2.tokenEndpoint");
        }

        public HttpUrl getAuthorizationEndpoint() {
            return getUrl("oauth2.authorizationEndpoint");
        }

        public HttpUrl getUserInfoEndpoint() {
            return getUrl("oauth2.userInfoEndpoint");
        }

        public HttpUrl getTokenRevocationEndpoint() {
            return getUrl("oauth2.tokenRevocationEndpoint");
        }
    }
}
