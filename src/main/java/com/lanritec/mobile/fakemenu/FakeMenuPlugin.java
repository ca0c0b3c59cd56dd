/*
 * Exposes the fake menu to page JavaScript under the name FakeMenu: it builds the screenshot
 * ImageView, creates a FakeMenuController for the hybrid web view, and relays the controller's
 * four listener callbacks as FakeMenu events through the event launcher. The JavaScript-facing
 * methods check their parameter on the calling thread and then hand the controller call to the
 * main thread. configure must succeed before show, hide and the gesture switch have any effect.
 */
package com.lanritec.mobile.fakemenu;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.plugin.EventLauncher;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.utils.concurrency.DispatchQueue;
import com.lanritec.mobile.webview.HybridWebView;

import java.util.Map;

public class FakeMenuPlugin extends JavaScriptPlugin {

    private EventLauncher eventLauncher;
    protected FakeMenuController fakeMenuController;

    public FakeMenuPlugin(JavaScriptPluginContext context) {
        super(context);

        eventLauncher = context.getEventLauncher();

        HybridWebView webView = context.getWebView();

        // Fills its parent and crops to center; the controller shows the page screenshot in it
        // while the menu is in use.
        ImageView fakeWebView = new ImageView(context.getActivityContext());
        fakeWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fakeWebView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Each callback fires a FakeMenu event named after it, with no payload.
        fakeMenuController = new FakeMenuController((Activity)context.getActivityContext(), webView, fakeWebView, new FakeMenuController.Listener() {

            @Override
            public void onAfterHide() {
                eventLauncher.fireEvent("FakeMenu", "onAfterHide", null);
            }

            @Override
            public void onAfterShow() {
                eventLauncher.fireEvent("FakeMenu", "onAfterShow", null);
            }

            @Override
            public void onBeforeHide() {
                eventLauncher.fireEvent("FakeMenu", "onBeforeHide", null);
            }

            @Override
            public void onBeforeShow() {
                eventLauncher.fireEvent("FakeMenu", "onBeforeShow", null);
            }
        });
    }

    @Override
    public void appendJavascript(JavaScriptAppender javaScriptAppender) {
        // Injects the script js/fakeMenu.js into the page.
        javaScriptAppender.appendFile("js/fakeMenu.js", false);
    }

    @JavascriptInterface
    public void configure(Object parameter, JavaScriptCallback callback) {
        // Expects a map: width must be a String such as "80%" or "250px"; backgroundColor is
        // optional and passed as null when absent or not a String.
        Map<?, ?> config = (Map<?, ?>)parameter;
        String widthString = null;
        String defaultBackgroundColor = null;

        if (config.get("width") instanceof String) {
            widthString = (String)config.get("width");
        }

        if (config.get("backgroundColor") instanceof String) {
            defaultBackgroundColor = (String)config.get("backgroundColor");
        }

        // Without a width, a warning is logged and nothing is configured.
        if (widthString == null) {
            ALog.w("SideBar", "Invalid config object");

            return;
        }

        final String finalWidthString = widthString;
        final String finalDefaultBackgroundColor = defaultBackgroundColor;

        // JavascriptInterface calls arrive on a WebView background thread, while the controller
        // changes views, so the work runs on the main thread.
        DispatchQueue.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                fakeMenuController.configureMenu(finalWidthString, finalDefaultBackgroundColor);
            }
        });
    }

	@Override
	public String getName() {
		return "FakeMenu";
	}

	@JavascriptInterface
    public void hide(Object parameter, JavaScriptCallback callback) {
        DispatchQueue.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                fakeMenuController.hide();
            }
        });
    }

	@JavascriptInterface
    public void notifyContentReady(Object parameter, JavaScriptCallback callback) {
        DispatchQueue.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                fakeMenuController.notifyContentReady();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the controller from the EventBus and unlocks orientation.
        fakeMenuController.destroy();
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onReload() {
    }

    @JavascriptInterface
    public void setPresentsWithGesture(Object parameter, JavaScriptCallback javaScriptCallback) {
        Boolean presentsWithGesture = null;

        // Only a Boolean is accepted; any other parameter is ignored without a message.
        if (parameter instanceof Boolean) {
            presentsWithGesture = (Boolean)parameter;
        }

        if (presentsWithGesture == null) {
            return;
        }

        final Boolean finalPresentsWithGesture = presentsWithGesture;

        DispatchQueue.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                fakeMenuController.setPresentsWithGesture(finalPresentsWithGesture);
            }
        });
    }

	@JavascriptInterface
    public void show(Object parameter, JavaScriptCallback callback) {
        // The controller ignores this until configure has run, or while a previous close is still
        // locked.
        DispatchQueue.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                fakeMenuController.show();
            }
        });
    }
}
