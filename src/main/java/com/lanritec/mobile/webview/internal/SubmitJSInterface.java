package com.lanritec.mobile.webview.internal;

import android.webkit.JavascriptInterface;

/**
 * Told by the page's script when a form is submitted, so that the next request is guarded like a
 * page load.
 */
public class SubmitJSInterface {

    /**
     * Volatile because the script's calls arrive off the main thread. It stays true until reset
     * through the setter.
     */
    private volatile boolean nextRequestIsSubmit;

    /**
     * Reports every form submission of the page to the submitInterceptor interface.
     */
    public static String getJavascript() {
        // The window flag keeps a second injection into the same page from adding a second
        // listener. The capture phase sees submits before the page's handlers can stop them.
        return "if (!window.submitInterceptorInstalled) {\n"
                + "  window.submitInterceptorInstalled = true;\n"
                + "  document.addEventListener('submit', function () { window.submitInterceptor.onSubmit(); }, true);\n"
                + "}";
    }

    @JavascriptInterface
    public void onSubmit() {
        nextRequestIsSubmit = true;
    }

    public boolean isNextRequestIsSubmit() {
        return nextRequestIsSubmit;
    }

    public void setNextRequestIsSubmit(boolean nextRequestIsSubmit) {
        this.nextRequestIsSubmit = nextRequestIsSubmit;
    }
}
