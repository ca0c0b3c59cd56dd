/*
 * Base class with an empty onCloseWindow, so listeners override only what they need.
 */
package com.lanritec.mobile.webview;

import android.webkit.WebView;

public abstract class WebViewChromeClientListener {
    public void onCloseWindow(WebView webView) { }
}
