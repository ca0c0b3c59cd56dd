/*
 * Sits between the WebView and the container. Every navigation and resource request is reported to
 * the load guard. Each request is answered by the first interceptor, in descending priority, that
 * returns a response. Page start, finish and failure go to the listeners and as WebViewEvent
 * objects to the default EventBus. After a page finishes, a HybridWebView's bridge injects its
 * script API. setLoadGuard must be called before loading starts, since the callbacks use the guard
 * without a null check.
 */
package com.lanritec.mobile.webview.internal;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.utils.PopupManager;
import com.lanritec.mobile.webview.HybridWebView;
import com.lanritec.mobile.webview.RequestInterceptor;
import com.lanritec.mobile.webview.WebViewClientListener;
import com.lanritec.mobile.webview.WebViewEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Guards page loads, serves requests from the registered interceptors (highest priority first),
 * tells the listeners and the event bus about navigation, and injects the bridge's API into each
 * loaded page.
 */
public class HybridWebViewClient extends WebViewClient {

    /**
     * Copy-on-write, so listeners can be added while a callback is iterating, without locking.
     */
    private final List<WebViewClientListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by its own monitor and kept sorted by descending priority.
     */
    private final List<RequestInterceptor> interceptors = new ArrayList<>();
    private WebViewLoadGuard loadGuard;

    public void setLoadGuard(WebViewLoadGuard loadGuard) {
        this.loadGuard = loadGuard;
    }

    /**
     * Keeps nothing: the chrome client opens and closes the page's popups.
     */
    public void setPopupManager(PopupManager popupManager) {
    }

    public void addListener(WebViewClientListener listener) {
        listeners.add(listener);
    }

    public void registerRequestInterceptor(RequestInterceptor interceptor) {
        synchronized (interceptors) {
            interceptors.add(interceptor);
            // Sorting on each add keeps the request path free of sorting; the sort is stable, so
            // priorities 5, 10 and 5 end as 10, the first 5, then the second 5.
            Collections.sort(interceptors, new Comparator<RequestInterceptor>() {
                @Override
                public int compare(RequestInterceptor first, RequestInterceptor second) {
                    return Integer.compare(second.getPriority(), first.getPriority());
                }
            });
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself; the guard only records it.
        loadGuard.setRequestedUrl(url);
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Set again here because loads started with loadUrl reach onPageStarted without passing
        // shouldOverrideUrlLoading.
        loadGuard.setRequestedUrl(url);
        loadGuard.loadStarted();
        EventBus.getDefault().post(new WebViewEvent.OnPageStarted(view));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loadGuard.loadFinished();
        for (WebViewClientListener listener : listeners) {
            listener.onPageFinished(view, url);
        }
        EventBus.getDefault().post(new WebViewEvent.OnPageFinished(view));
        // Runs on every finished load, reloads included, and only for HybridWebView instances.
        if (view instanceof HybridWebView) {
            ((HybridWebView) view).getBridge().injectLaunchbox();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Runs on a WebView background thread, so the interceptor list is copied under its lock
        // before iterating.
        loadGuard.requestStarted(url);
        List<RequestInterceptor> current;
        synchronized (interceptors) {
            current = new ArrayList<>(interceptors);
        }
        for (RequestInterceptor interceptor : current) {
            try {
                WebResourceResponse response = interceptor.getResourceResponse(view, url);
                if (response != null) {
                    return response;
                }
            } catch (IOException e) {
                ALog.e("HybridWebViewClient", "Interceptor failed for " + url, e);
            }
        }
        // Null lets the WebView fetch the resource itself.
        return null;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A failed load is reported to the guard as finished too.
        loadGuard.loadFinished();
        for (WebViewClientListener listener : listeners) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
        String name = view instanceof HybridWebView ? ((HybridWebView) view).getName() : null;
        EventBus.getDefault().post(new WebViewEvent.NavigationFailed(view, name, failingUrl, errorCode, description));
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        for (WebViewClientListener listener : listeners) {
            // The first listener returning true takes over the handler; if none does, the default
            // implementation cancels the request.
            if (listener.onReceivedHttpAuthRequest(view, handler, host, realm)) {
                return;
            }
        }
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        for (WebViewClientListener listener : listeners) {
            // Goes to listeners only: nothing is posted to the event bus and the guard is not
            // told.
            listener.onReceivedHttpError(view, request, errorResponse);
        }
    }
}
