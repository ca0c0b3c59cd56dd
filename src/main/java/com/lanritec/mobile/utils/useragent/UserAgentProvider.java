/*
 * Builds the app's user agent: the WebView's default user agent followed by the suffix from the
 * current UserAgentPart. The WebView part is cached in memory and in a private shared preferences
 * file. The first call in a process uses the stored value if there is one and refreshes it in a
 * background task. Without a stored value, it looks the user agent up at once and stores it. The
 * lookup tries WebSettings.getDefaultUserAgent on API 17 and up, then falls back to a temporary
 * WebView.
 */
package com.lanritec.mobile.utils.useragent;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.utils.concurrency.DispatchQueue;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class is responsible for providing the user agent
 * string. It is injectable.
 */

@Singleton
public class UserAgentProvider {

    /**
     * Base user agent without the suffix; null means it has not been resolved yet in this
     * instance, which is what getUserAgentString tests.
     */
    private String userAgent = null;
    /**
     * Memoised WebView lookup, so the background refresh reuses it if it was already resolved in
     * this instance.
     */
    private String webViewUserAgent;
    private final SharedPreferences preferences;
    private final Context context;
    /**
     * Starts as the injected MashupUserAgentPart; setUserAgentPart can replace it, and the next
     * getUserAgentString call uses the replacement.
     */
    private UserAgentPart userAgentPart;

    @Inject
    public UserAgentProvider(Context context,
                             MashupUserAgentPart userAgentSuffix) {
        this.context = context;
        userAgentPart = userAgentSuffix;
        preferences =
                context.getSharedPreferences("userAgentFile", Context.MODE_PRIVATE);
    }

    private void addUserAgentToSharedPref(String userAgent) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userAgentKey", userAgent);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static String getUserAgentStringJellyBean(final Context context) {
        String userAgentString = null;
        try {
            // Any exception is logged and leaves the result null, which getWebViewUserAgent treats
            // as a reason to use the WebView fallback.
            userAgentString = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            ALog.w("UserAgentProvider", "Unable to get user agent string by getDefaultUserAgent", e);
        }

        return userAgentString;
    }

    private static String getUserAgentStringPreJellyBean(final Context context) {
        final StringBuilder userAgentHolder = new StringBuilder();

        // The StringBuilder is what the anonymous runnable fills, because it cannot reassign a
        // local String; the WebView is destroyed after its settings are read.
        DispatchQueue.runSynchronouslyOnMainThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = new WebView(context);
                userAgentHolder.append(webView.getSettings().getUserAgentString());
                webView.destroy();
            }
        });

        return userAgentHolder.toString();
    }

    private String getWebViewUserAgent() {
        if (webViewUserAgent == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webViewUserAgent = getUserAgentStringJellyBean(context);
            }

            // Covers older API levels as well as a null result from getDefaultUserAgent on newer
            // ones.
            if (webViewUserAgent == null) {
                webViewUserAgent = getUserAgentStringPreJellyBean(context);
            }
        }
        return webViewUserAgent;
    }

    /**
     * Updates the user agent in the background and saves the new one in shared preferences.
     */
    private void updateUserAgent() {
        // The task overwrites userAgent and the stored copy. Only later calls to
        // getUserAgentString see the new value, because the current call has already returned the
        // stored one.
        new ParallelAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... receiver) {
                userAgent = getWebViewUserAgent();
                addUserAgentToSharedPref(userAgent);
                return null;
            }
        }.executeParallel();
    }

    public synchronized String getUserAgentString() {
        if (userAgent == null) {

            // Only look up the user agent from shared preferences if it hasn't been queried before.
            String tempUserAgent = preferences.getString("userAgentKey", "");
            // An empty string is the default passed to getString, so it means nothing is stored;
            // the first launch therefore waits for the WebView lookup.
            if ("".equals(tempUserAgent)) {
                userAgent = getWebViewUserAgent();
                addUserAgentToSharedPref(userAgent);
            } else {
                userAgent = tempUserAgent;
                // The stored value is returned at once, while the refresh updates the stored copy
                // for later use.
                updateUserAgent();
            }
            ALog.d("UserAgentProvider", userAgent+userAgentPart.getUserAgentPart());
        }
        // The suffix is fetched on every call rather than cached, so a part set later through
        // setUserAgentPart takes effect immediately.
        return userAgent + userAgentPart.getUserAgentPart();
    }

    /**
     * setter for UserAgentPart
     * @param userAgentPart
     */
    public synchronized void setUserAgentPart(UserAgentPart userAgentPart) {
        this.userAgentPart = userAgentPart;
    }

}
