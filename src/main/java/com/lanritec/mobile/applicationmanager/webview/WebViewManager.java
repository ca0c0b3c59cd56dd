/*
 * Keeps named HybridWebView instances stacked in a holder view group and shows one of them at a
 * time. prepareWebView wraps a new web view in a WebViewLayout, adds it behind the others and
 * loads a URL. bringToFront queues a ShowWebViewTask on the main thread, which makes the view
 * visible, moves it to the top and posts hide and show lifecycle events. removeWebView drops the
 * name from the map and destroys the view on the main thread; setWebViewHolder must be called
 * before any of these.
 */
package com.lanritec.mobile.applicationmanager.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.container.ContainerLifecycleEvent;
import com.lanritec.mobile.utils.concurrency.DispatchQueue;
import com.lanritec.mobile.utils.io.UrlUtils;
import com.lanritec.mobile.webview.HybridWebView;
import com.lanritec.mobile.webview.WebViewClientListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

@Singleton
public class WebViewManager {
    /**
     * Keyed by the name passed to prepareWebView, while ShowWebViewTask looks layouts up by
     * webView.getName().
     */
    private Map<String, WebViewLayout> webViewLayoutMap = new ConcurrentHashMap<String, WebViewLayout>();
    /**
     * Assigned only inside ShowWebViewTask, which runs on the main thread; it is null until the
     * first web view is shown.
     */
    private HybridWebView currentlyShownWebView;
    private final Activity activity;
    protected ViewGroup webViewHolder;


    @Inject
    public WebViewManager(Activity activity) {
        this.activity = activity;
    }

    private void removeViewFromHolder(View view) {
        int index = webViewHolder.indexOfChild(view);
        if (index > -1) {
            webViewHolder.removeViewAt(index);
            webViewHolder.invalidate();
        }
    }

    public void bringToFront(HybridWebView webView) {
        DispatchQueue.runOnMainThread(new ShowWebViewTask(webView));
    }

    public HybridWebView getWebViewForName(String name) {
        WebViewLayout layout = webViewLayoutMap.get(name);

        return layout != null ? layout.getWebView() : null;
    }

    /**
     * If the name is already taken, the existing view is reloaded with url, and showAfterLoad is
     * ignored because no new listener is attached.
     */
    public void prepareWebView(String name, String url, boolean showAfterLoad) {
        HybridWebView webView;
        if (webViewLayoutMap.containsKey(name)) {
            ALog.e("WebViewManager", "WebView with name " + name + " already exists.");
            webView = webViewLayoutMap.get(name).getWebView();
        } else {
            webView = new HybridWebView(activity, name);
            webView.addWebViewClientListener(new OnPageFinishListener(showAfterLoad));
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setVisibility(View.INVISIBLE);

            WebViewLayout layout = new WebViewLayout(activity, webView);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Index 0 puts the new layout below every existing one, so preparing a view does not
            // cover the one being shown.
            webViewHolder.addView(layout, 0);

            webViewLayoutMap.put(name, layout);
        }
        webView.loadUrl(url);
    }

    public synchronized HybridWebView removeWebView(String name) {
        final WebViewLayout webViewLayout = webViewLayoutMap.get(name);

        if (webViewLayout != null && webViewLayout.getWebView() != null) {
            final HybridWebView webView = webViewLayout.getWebView();

            if (webView.equals(currentlyShownWebView)) {
                // After bringToFront the shown layout is the last child, so index count-2 is the
                // layout directly beneath it; for example, with three children, child 1 is shown
                // next.
                if (webViewHolder.getChildCount() >= 2) {
                    final int previousChildIndex = webViewHolder.getChildCount() - 2;
                    WebViewLayout previousWebViewLayout = (WebViewLayout) webViewHolder.getChildAt(previousChildIndex);
                    HybridWebView previousWebView = previousWebViewLayout.getWebView();
                    bringToFront(previousWebView);
                }
            }
            CookieSyncManager.getInstance().sync();
            DispatchQueue.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    removeViewFromHolder(webViewLayout);
                    webView.destroy();
                }
            });

            // The map entry is removed at once, while removing and destroying the view wait for
            // the main thread.
            WebViewLayout layout = webViewLayoutMap.remove(name);
            return layout.getWebView();
        } else {
            ALog.d("WebViewManager", "Cannot remove - webview is null");
            return null;
        }
    }

    public void setWebViewHolder(ViewGroup parent) {
        this.webViewHolder = parent;
    }


    private class ShowWebViewTask implements Runnable {
        private final HybridWebView webView;

        private ShowWebViewTask(HybridWebView webView) {
            this.webView = webView;
        }

        @Override
        public void run() {
            // Showing the view that is already shown does nothing; a view with no layout in the
            // holder is logged and not shown, and that includes one with no map entry, since
            // indexOfChild(null) is -1.
            if (webView != null && !webView.equals(currentlyShownWebView)) {
                WebViewLayout webViewLayout = webViewLayoutMap.get(webView.getName());

                if (webViewHolder.indexOfChild(webViewLayout) == -1) {
                    ALog.e("WebViewManager", "Hybrid Web cannot be brought to front, because is has not been prepared earlier.");
                    return;
                }

                // application was prepared and will be brought to front
                if (currentlyShownWebView != null) {
                    // The hide event is posted only when another view was being shown, and before
                    // the switch; the show event follows once currentlyShownWebView has been
                    // updated.
                    EventBus.getDefault().post(ContainerLifecycleEvent.createOnHideEvent());
                }

                webView.setVisibility(View.VISIBLE);

                if (currentlyShownWebView != null) {
                    currentlyShownWebView.setVisibility(View.GONE);
                }

                // Moves the layout to the end of the holder's children so it is drawn on top, then
                // forces a new layout pass and a redraw.
                webViewLayout.bringToFront();
                webViewHolder.requestLayout();
                webViewHolder.invalidate();

                currentlyShownWebView = webView;

                EventBus.getDefault().post(ContainerLifecycleEvent.createOnShowEvent());
            }
        }
    }

    class OnPageFinishListener extends WebViewClientListener {
        private boolean showRequested = false;
        private String currentUrl;

        OnPageFinishListener(boolean showRequested) {
            this.showRequested = showRequested;
        }

        @Override
        public void onPageFinished(final WebView webview, String url) {
            HybridWebView view = (HybridWebView) webview;
            // A finish whose base URL matches the last one only updates currentUrl, so a requested
            // show fires once per new base URL; currentUrl starts as null.
            if (UrlUtils.isBaseUrlEqual(currentUrl, url)) {
                currentUrl = url;
                return;
            }

            currentUrl = url;
            ALog.d("WebViewManager", "Loading of : " + url + " page has finished.");

            if (showRequested) {
                ALog.d("WebViewManager", "Bringing WebView with url : " + url + " to front");
                bringToFront(view);
                // Cleared so that later page loads in the same view do not bring it to the front
                // again.
                showRequested = false;
            }
        }
    }
}
