/*
 * Lets callers supply responses for WebView requests by URL; each interceptor reports a priority,
 * and a lookup may throw IOException.
 */
package com.lanritec.mobile.webview;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;

public interface RequestInterceptor {

    public int getPriority();

    public WebResourceResponse getResourceResponse(WebView webView, String url) throws IOException;
}
