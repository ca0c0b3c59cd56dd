/*
 * A WebView that sets itself up in its constructor. It injects its dependencies, applies the
 * configurator, then installs a web client and a chrome client that share one load guard and one
 * popup manager. The load guard holds two failure handlers, one for connection errors and one for
 * timeouts, and exposes a submit detector to page scripts. A Bridge is created once that setup is
 * done. destroy disposes the bridge and guard, detaches the view and then destroys the WebView. In
 * layout editor preview the setup is skipped and those fields are null.
 */
package com.lanritec.mobile.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanritec.mobile.base.R;
import com.lanritec.mobile.bridge.Bridge;
import com.lanritec.mobile.bridge.BridgeFactory;
import com.lanritec.mobile.bridge.JsConsole;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.utils.PopupManager;
import com.lanritec.mobile.webview.internal.HybridWebChromeClient;
import com.lanritec.mobile.webview.internal.HybridWebViewClient;
import com.lanritec.mobile.webview.internal.WebViewConfigurator;
import com.lanritec.mobile.webview.internal.WebViewLoadGuard;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class HybridWebView extends WebView {

    /**
     * Set by ContainerInjector at the start of the constructor, before the code below uses it;
     * package-private so the inject adapter can assign it.
     */
    @Inject
    Activity activity;

    private final Bridge bridge;

    private final JsConsole jsConsole;

    private final HybridWebViewClient webViewClient;

    private final HybridWebChromeClient webViewChromeClient;

    private final WebViewLoadGuard loadGuard;

    private String name;

    @Inject
    WebViewConfigurator webViewConfigurator;

    @Inject
    PermissionRequestor permissionRequestor;

    /**
     * Passes no attributes, so the given name is used as is.
     */
    public HybridWebView(Context context, String name) {
        this(context, null, name);
    }

    @SuppressLint("AddJavascriptInterface")
    private HybridWebView(Context context, AttributeSet attrs, String name) {
        super(context, attrs);

        // When name is null it is read from the name attribute of the HybridWebView styleable; the
        // typed array is recycled even if reading throws.
        if (name != null) {
            this.name = name;
        } else {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HybridWebView, 0, 0);
            try {
                this.name = typedArray.getString(R.styleable.HybridWebView_name);
            } finally {
                typedArray.recycle();
            }
        }

        // In the layout editor preview the container setup is skipped and the final fields are set
        // to null in the else branch.
        if (!isInEditMode()) {
            // Injection must come first, because the configurator, activity and permission
            // requestor used below are injected fields.
            ContainerInjector.getInstance().inject(this);

            webViewConfigurator.configure(this);

            jsConsole = new JsConsole(name, getContext().getAssets());

            webViewClient = new HybridWebViewClient();

            // Each failure handler gets the view, the client, one error code and the message for
            // that code.
            loadGuard = new WebViewLoadGuard(
                new WebViewLoadGuard.LoadFailureHandler(
                    this, webViewClient,
                    WebViewClient.ERROR_CONNECT,
                    "You are offline"),
                new WebViewLoadGuard.LoadFailureHandler(
                    this, webViewClient,
                    WebViewClient.ERROR_TIMEOUT,
                    "The request was timed out"));

            PopupManager popupManager = new PopupManager(activity);

            // The same guard and popup manager are also handed to the chrome client below, so both
            // clients share them.
            webViewClient.setLoadGuard(loadGuard);
            webViewClient.setPopupManager(popupManager);

            setWebViewClient(webViewClient);

            webViewChromeClient = new HybridWebChromeClient(activity, jsConsole, loadGuard, popupManager, permissionRequestor);
            setWebChromeClient(webViewChromeClient);

            // Page scripts reach the guard's submit detector under the name submitInterceptor.
            addJavascriptInterface(loadGuard.getSubmitDetector(), "submitInterceptor");

            // Below API 19 the console object is also exposed to scripts, as jsHCConsole.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                addJavascriptInterface(jsConsole, "jsHCConsole");
            }

            // createBridge receives the view only after its clients and JavaScript interfaces are
            // in place.
            this.bridge = BridgeFactory.createBridge(this);
        } else {
            bridge = null;
            loadGuard = null;
            jsConsole = null;
            webViewClient = null;
            webViewChromeClient = null;
        }
    }

    /**
     * Posts a ClearData event carrying the given name on the default EventBus; any work is done by
     * its subscribers.
     */
    public static void clearData(String name) {
        EventBus.getDefault().post(new WebViewEvent.ClearData(name));
    }

    public void addWebViewClientListener(WebViewClientListener webViewClientListener) {
        webViewClient.addListener(webViewClientListener);
    }

    @Override
    public void destroy() {
        // The bridge and guard are disposed before the view leaves its parent and before the
        // WebView itself is destroyed.
        bridge.dispose();
        loadGuard.dispose();

        // The parent is cast to ViewGroup so that this view can be removed from it.
        if (getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }

        super.destroy();
    }

    // This is a compatibility method to allow both Android prior to 4.4 and 4.4 and above to run
    // client-side JavaScript.
    public void evaluateJavascript(String script) {
        // Before API 19 the script runs through loadUrl, with a javascript: prefix added if
        // missing. From API 19 on, the prefix is removed and the platform evaluateJavascript runs
        // it with no result callback. For example, "f()" becomes "javascript:f()" on older devices
        // and stays "f()" on newer ones.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            loadUrl(script.startsWith("javascript:") ? script : String.format("%s%s", "javascript:", script));
        } else {
            evaluateJavascript(script.startsWith("javascript:") ? script.substring("javascript:".length()) : script, null);
        }
    }

    public Bridge getBridge() {
        return bridge;
    }

    public String getName() {
        return name;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // Returns the field rather than asking the platform, so in edit mode this is null.
        return webViewChromeClient;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focus is requested on every touch, before the event is handled.
        requestFocus();

        // Report the unchanged scroll position again through onScrollChanged
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());

        return super.onTouchEvent(event);
    }

    public void registerRequestInterceptor(RequestInterceptor requestInterceptor) {
        webViewClient.registerRequestInterceptor(requestInterceptor);
    }

    public void setName(String name) {
        this.name = name;
        // Keeps the console's view name in step with this view's name.
        jsConsole.setWebViewName(name);
    }
}
