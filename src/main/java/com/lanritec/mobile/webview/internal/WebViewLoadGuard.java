/*
 * Watches WebView page loads and reports failures through two LoadFailureHandler callbacks, one
 * for a load timeout and one for a missing network. The owner calls setRequestedUrl,
 * requestStarted, loadStarted, loadProgress and loadFinished as loading proceeds. loadFinished and
 * dispose both cancel the timeout watch and unregister the no-network handler from the injected
 * NetworkChangeDetector. A submit flag on SubmitJSInterface lets a form submit get the same
 * network check as the requested url.
 */
package com.lanritec.mobile.webview.internal;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanritec.mobile.di.ContainerInjector;

import javax.inject.Inject;

public class WebViewLoadGuard {

    @Inject
    NetworkChangeDetector networkChangeListener;
    private final TimeoutWatcher timeoutWatcher;
    private final SubmitJSInterface submitDetector;
    private final LoadFailureHandler loadTimeoutHandler;
    private final LoadFailureHandler noNetworkHandler;
    private String url;

    /**
     * run forwards the failure to the WebViewClient's onReceivedError with a fixed code and
     * message and the last url set. That url is null until setLoadedUrl runs.
     */
    public static class LoadFailureHandler implements Runnable {
        private final WebView webView;
        private final WebViewClient webViewClient;
        private final int errorCode;
        private final String errorMessage;
        private String loadedUrl;

        public LoadFailureHandler(WebView webView, WebViewClient webViewClient, int errorCode, String errorMessage) {
            this.webView = webView;
            this.webViewClient = webViewClient;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public void run() {
            webViewClient.onReceivedError(webView, errorCode, errorMessage, loadedUrl);
        }

        public void setLoadedUrl(String loadedUrl) {
            this.loadedUrl = loadedUrl;
        }
    }

    public WebViewLoadGuard(LoadFailureHandler noNetworkHandler, LoadFailureHandler loadTimeoutHandler) {
        // Injection fills networkChangeListener. Every method that touches the detector relies on
        // this having happened here.
        ContainerInjector.getInstance().inject(this);
        this.loadTimeoutHandler = loadTimeoutHandler;
        this.noNetworkHandler = noNetworkHandler;
        timeoutWatcher = new TimeoutWatcher(this.loadTimeoutHandler);
        submitDetector = new SubmitJSInterface();
    }

    public void dispose() {
        timeoutWatcher.cancel();
        networkChangeListener.unregister(noNetworkHandler);
    }

    public SubmitJSInterface getSubmitDetector() {
        return submitDetector;
    }

    public void loadFinished() {
        timeoutWatcher.cancel();
        networkChangeListener.unregister(noNetworkHandler);
        url = null; // reset the requested url
    }

    public void loadProgress(int progress) {
        timeoutWatcher.reportProgress(progress);
    }

    public void loadStarted() {
        // Cancelling first ensures a watch left from an earlier load does not keep running beside
        // the new one.
        timeoutWatcher.cancel();
        timeoutWatcher.start();
    }

    public void requestStarted(String url) {
        // A request is checked only if it is flagged as a submit or matches the url from
        // setRequestedUrl. For example, after setRequestedUrl("a"), requestStarted("a") checks the
        // network while requestStarted("b") is ignored. url must not be null when the flag is off,
        // because equals is called on it.
        if (submitDetector.isNextRequestIsSubmit() || url.equals(this.url)) {
            submitDetector.setNextRequestIsSubmit(false);
            // With no network the handler fires at once. Otherwise it stays registered with the
            // detector until loadFinished or dispose removes it.
            if (!networkChangeListener.isNetworkAvailable()) {
                noNetworkHandler.run();
            } else {
                networkChangeListener.register(noNetworkHandler);
            }
        }
    }

    /**
     * The url kept here is used for the match in requestStarted. Both handlers also get it for
     * their error reports, and loadFinished clears only the copy kept here.
     */
    public void setRequestedUrl(String url) {
        this.url = url;
        loadTimeoutHandler.setLoadedUrl(url);
        noNetworkHandler.setLoadedUrl(url);
    }
}
