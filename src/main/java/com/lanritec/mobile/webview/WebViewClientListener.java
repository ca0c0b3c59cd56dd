/*
 * Base class for WebView client listeners whose callbacks all default to doing nothing, so
 * subclasses override only what they need; HybridWebView registers these on its web client.
 */
package com.lanritec.mobile.webview;

import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public abstract class WebViewClientListener {

    public void onPageFinished(WebView webView, String url) { }

    public void onReceivedError(WebView webView, int errorCode,
                              String description, String failingUrl) { }

    public boolean onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler,
                                             String host, String realm) {
        // By default false is returned, so this listener does not claim the auth request.
        return false;
    }

    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {

    }
}
