/*
 * Groups the event objects about a WebView's navigation and data. Each class is an immutable
 * holder filled in its constructor. Six of them carry only the WebView. NavigationFailed also
 * carries a name, the failing URL, the error code and the message. ClearData carries only a name
 * string, which HybridWebView.clearData posts on the default EventBus.
 */
package com.lanritec.mobile.webview;

import android.webkit.WebView;

public interface WebViewEvent {

    public static class NavigationDenied {
        private final WebView webView;

        public NavigationDenied(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public static class NavigationFailed {
        private final int failureCode;
        private final String failingURL;
        private final String failureMessage;
        private final String name;
        private final WebView webView;

        /**
         * The arguments come in the order web view, name, failing URL, code, message, so callers
         * must put the URL before the code and the message.
         */
        public NavigationFailed(WebView webView, String name, String failingURL, int code, String message) {
            this.webView = webView;
            this.name = name;
            this.failingURL = failingURL;
            this.failureCode = code;
            this.failureMessage = message;
        }

        public int getCode() {
            return failureCode;
        }

        public String getFailingURL() {
            return failingURL;
        }

        public String getMessage() {
            return failureMessage;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public static class NavigationPaused {
        private final WebView webView;

        public NavigationPaused(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public static class NavigationResumed {

        private final WebView webView;

        public NavigationResumed(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public static class OnPageStarted {

        private final WebView webView;

        public OnPageStarted(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public static class OnPageFinished {
        private final WebView webView;

        public OnPageFinished(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public static class OnHighProgress {
        private final WebView webView;

        public OnHighProgress(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public static class ClearData {

        /**
         * Holds the name passed to HybridWebView.clearData.
         */
        private final String id;

        public ClearData(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
