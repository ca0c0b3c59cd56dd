/*
 * Wraps one HybridWebView in a DrawerLayout whose only child is a full-size RelativeLayout holding
 * the web view, so WebViewManager can stack, reorder and remove each web view as a single layout.
 */
package com.lanritec.mobile.applicationmanager.webview;

import android.content.Context;
import androidx.drawerlayout.widget.DrawerLayout;
import android.widget.RelativeLayout;

import com.lanritec.mobile.webview.HybridWebView;

/**
 * Container for the webView. Used for custom bring to front implementation.
 */
class WebViewLayout extends DrawerLayout {

    private HybridWebView webView;

    WebViewLayout(final Context context, HybridWebView webView) {
        super(context);

        RelativeLayout innerLayout = new RelativeLayout(context);
        innerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(innerLayout);
        this.webView = webView;
        innerLayout.addView(webView);
    }

    public HybridWebView getWebView() {
        return webView;
    }
}
