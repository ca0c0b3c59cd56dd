/*
 * Applies one fixed set of WebView settings for the app. configure sets the background, scroll
 * bars, user agent, zoom, JavaScript, storage and file-access flags on the WebView it is given,
 * and adds options from newer Android releases behind SDK or version checks. The constructor also
 * turns on remote web contents debugging, from KitKat on, when ContainerSettings asks for it.
 * Since WebView.setWebContentsDebuggingEnabled is static, that setting covers every WebView in the
 * process.
 */
package com.lanritec.mobile.webview.internal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.utils.android.AndroidVersionInfo;
import com.lanritec.mobile.utils.useragent.UserAgentProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Responsible for WebView app config abstraction
 */
@Singleton
public class WebViewConfigurator {

    private final Context context;
    private final UserAgentProvider userAgentProvider;
    private final AndroidVersionInfo androidVersionInfo;

    @Inject
    public WebViewConfigurator(Context context, UserAgentProvider userAgentProvider, AndroidVersionInfo androidVersionInfo) {
        this.context = context;
        this.userAgentProvider = userAgentProvider;
        this.androidVersionInfo = androidVersionInfo;
        // This guard keeps the API 19 call in configureWebContentsDebugging from running on older
        // releases, where that method does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            configureWebContentsDebugging();
        }
    }

    private void configureBackground(final WebView webView) {
        webView.setBackgroundColor(ContainerSettings.getWebViewBackground());
    }

    @TargetApi(17)
    private void configureMediaPlayback(final WebSettings settings) {
        // Allow media playback to start without a user gesture
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    @TargetApi(21)
    private void configureMixedContentMode(final WebSettings settings) {
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configure(final WebView webView) {
        configureBackground(webView);

        final WebSettings settings = webView.getSettings();

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Every configured WebView reports whatever string the injected provider returns.
        settings.setUserAgentString(userAgentProvider.getUserAgentString());
        settings.setNeedInitialFocus(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setSupportMultipleWindows(true);

        // setAllowUniversalAccessFromFileURLs exists from API 16, so the call is limited to Jelly
        // Bean and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        // configureMediaPlayback targets API 17, which is Android 4.2, so it runs only when
        // isPre42 is false.
        if (!androidVersionInfo.isPre42()) {
            configureMediaPlayback(settings);
        }

        settings.setSavePassword(false);

        // When getFilesDir returns null, the fixed "/data/data" prefix is used instead. In both
        // cases the package name is appended to form the base of the database paths set below.
        final String basePath = ((context.getFilesDir() != null) ? context.getFilesDir().getPath() : "/data/data") + context.getPackageName();
        if (androidVersionInfo.isPreKitKat()) {
            settings.setDatabasePath(basePath + "/webdb");
        }
        // no option setDatabasePath API any longer in KitKat
        settings.setGeolocationDatabasePath(basePath + "/webgeodb");
        settings.setAppCacheEnabled(false);

        // setMixedContentMode exists only from API 21, so older releases keep their default
        // handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            configureMixedContentMode(settings);
        }
    }

    /**
     * Configure WebView contents debugging from the remote device using Chrome browser.
     * Click the Inspect button at bottom of page in Chrome to debug contents of the SipWebView
     * currently highlighted, in Chrome browser.
     */
    @TargetApi(19)
    void configureWebContentsDebugging() {
        // When the container setting is off, nothing is changed or logged.
        if (ContainerSettings.isWebContentsDebugging()) {
            WebView.setWebContentsDebuggingEnabled(true);
            ALog.i("WebViewConfigurator", "Remote debugging of web contents using Chrome browser enabled");
        }
    }
}
