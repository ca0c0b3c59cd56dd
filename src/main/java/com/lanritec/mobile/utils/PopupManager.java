package com.lanritec.mobile.utils;

import android.app.Activity;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanritec.mobile.utils.concurrency.DispatchQueue;
import com.lanritec.mobile.webview.HybridWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the windows a page opens as web views over the activity's content, each with its own
 * bridge, and removes them when they close. Windows no manager opened stay as they are.
 */
public class PopupManager {

    private final Activity activity;
    /**
     * Shared, because a popup's own chrome client, with its own manager, is the one told to close it.
     */
    private static final List<WebView> popups = Collections.synchronizedList(new ArrayList<WebView>());

    public PopupManager(Activity activity) {
        this.activity = activity;
    }

    public boolean openPopup(WebView parent, Message resultMsg) {
        String parentName = parent instanceof HybridWebView ? ((HybridWebView) parent).getName() : null;
        // The name is the parent's name, "#popup", then the count of open popups, e.g.
        // "main#popup0". A parent that is a plain WebView gives "null#popup0".
        HybridWebView popup = new HybridWebView(activity, parentName + "#popup" + popups.size());
        // Listed before the result is sent, so a close can find it as soon as the page has the
        // window.
        popups.add(popup);
        activity.addContentView(popup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }

    public void closePopup(final WebView window) {
        // False for windows no manager opened, which are left alone.
        if (popups.remove(window)) {
            // destroy must run on the main thread, so it is posted there.
            DispatchQueue.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    window.destroy();
                }
            });
        }
    }
}
