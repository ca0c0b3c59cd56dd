/*
 * Exposes native container facts and controls to the page's JavaScript and relays app lifecycle
 * events back to it. On construction it injects its dependencies, keeps the context's event
 * launcher and web view, and registers with the default EventBus; onDestroy unregisters it.
 * appendJavascript publishes device and configuration values as properties of
 * window.launchbox.Container. Each @JavascriptInterface method takes one argument object and a
 * JavaScriptCallback for results. Lifecycle events from the bus reach the page only after
 * onLaunchboxLoadedInvoked sets launchboxLoadedInvoked; onReload clears it again.
 */
package com.lanritec.mobile.container;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.container.ContainerLifecycleEvent.OnHide;
import com.lanritec.mobile.container.ContainerLifecycleEvent.OnPause;
import com.lanritec.mobile.container.ContainerLifecycleEvent.OnResume;
import com.lanritec.mobile.container.ContainerLifecycleEvent.OnShow;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.keepalive.KeepAlive;
import com.lanritec.mobile.plugin.EventLauncher;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.utils.android.AndroidVersionInfo;
import com.lanritec.mobile.utils.concurrency.DispatchQueue;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Container native information plugin for JavaScript.
 */
public class ContainerPlugin extends JavaScriptPlugin
{
    /**
     * These fields are package-private so the generated adapter can assign them directly; they are
     * null until the injector call in the constructor runs.
     */
    @Inject
    Context appContext;
    @Inject
    ContainerConfiguration configuration;
    @Inject
    KeepAlive keepAlive;
    @Inject
    DeviceIdResolver deviceIdResolver;
    @Inject
    AndroidVersionInfo androidVersionInfo;

    private EventLauncher eventLauncher;

    /**
     * While this is false, every lifecycle event from the bus is dropped instead of being sent to
     * the page.
     */
    private boolean launchboxLoadedInvoked;

    private WebView webView;

    /**
     * @param context
     *            The runtime context
     */
    public ContainerPlugin(JavaScriptPluginContext context)
    {
        super(context);
        // Injection must come before anything reads the injected fields, for example appContext
        // and configuration in appendJavascript.
        ContainerInjector.getInstance().inject(this);

        eventLauncher = context.getEventLauncher();
        webView = context.getWebView();
        // The check keeps a second construction path from registering the same object twice on the
        // shared default bus.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    private boolean getKeepSessionCookies()
    {
        // Only the exact string "true" enables the flag; a missing property, "TRUE" or "yes" all
        // give false.
        return "true".equals(configuration.getProperty("container.keepSessionCookies"));
    }

    private String resolveDeviceId()
    {
        // Uses the static ANDROID_ID path, which needs no runtime permission and falls back to a
        // fixed ad hoc value when the id fails validation.
        return DeviceIdResolver.resolveDeviceId(appContext);
    }

    private void setKeepScreenOn(final boolean keepScreenOn, final WebView webView)
    {
        // A null web view makes this a no-op; otherwise the change is posted to the main thread
        // because Android views must be touched from the UI thread.
        if (webView != null)
        {
            DispatchQueue.runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    webView.setKeepScreenOn(keepScreenOn);
                }
            });
        }
    }

    @Override
    public void appendJavascript(JavaScriptAppender jsAppender)
    {
        String containerObj = "window.launchbox.Container";
        // The script file is appended before the property definitions that target
        // window.launchbox.Container, so those definitions run after it.
        jsAppender.appendFile("js/container.js", false);
        String js = defineStringProperty(containerObj, "osName", "Android")
                + defineStringProperty(containerObj, "osVersion", Build.VERSION.RELEASE)
                + defineStringProperty(containerObj, "deviceId", resolveDeviceId())
                + defineStringProperty(containerObj, "deviceManufacturer", Build.MANUFACTURER)
                + defineStringProperty(containerObj, "deviceModel", Build.MODEL)
                + defineBooleanProperty(containerObj, "keepSessionCookies", getKeepSessionCookies())
                + defineStringProperty(containerObj, "nativeAppId", appContext.getPackageName())
                + defineStringProperty(containerObj, "version", ContainerConfiguration.getContainerVersion());
        jsAppender.appendString(js, false);
    }

    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void clearSessionCookies(Object arg, final JavaScriptCallback callback)
    {
        // Before Lollipop the synchronous removal is used and success is reported at once; later
        // versions report success from the asynchronous callback whatever Boolean it receives.
        if (androidVersionInfo.isPreLollipop())
        {
            CookieManager.getInstance().removeSessionCookie();
            callback.call("onSuccess", null);
        }
        else
        {
            CookieManager.getInstance().removeSessionCookies(new ValueCallback<Boolean>()
            {
                @Override
                public void onReceiveValue(Boolean success)
                {
                    callback.call("onSuccess", null);
                }
            });
        }
    }

    @Override
    public String getName()
    {
        return "ContainerAdapter";
    }

    @Override
    public void onDestroy()
    {
        // Pairs with the registration in the constructor so the bus stops delivering events to,
        // and holding, this plugin.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Listens for {@link OnHide} event.
     *
     * @param event
     */
    @Subscribe
    public void onEvent(OnHide event)
    {
        // Hide and show also require the web view to be VISIBLE, whereas pause and resume only
        // require the loaded flag.
        if (launchboxLoadedInvoked && webView.getVisibility() == View.VISIBLE)
        {
            eventLauncher.fireEvent("container", "fireOnHide", null);
        }
    }

    /**
     * Listens for {@link OnPause} event.
     *
     * @param event
     */
    @Subscribe
    public void onEvent(OnPause event)
    {
        if (launchboxLoadedInvoked)
        {
            eventLauncher.fireEvent("container", "fireOnPause", null);
        }
    }

    /**
     * Listens for {@link OnResume} event.
     *
     * @param event
     */
    @Subscribe
    public void onEvent(OnResume event)
    {
        if (launchboxLoadedInvoked)
        {
            eventLauncher.fireEvent("container", "fireOnResume", null);
        }
    }

    /**
     * Listens for {@link OnShow} event.
     *
     * @param event
     */
    @Subscribe
    public void onEvent(OnShow event)
    {
        if (launchboxLoadedInvoked && webView.getVisibility() == View.VISIBLE)
        {
            eventLauncher.fireEvent("container", "fireOnShow", null);
        }
    }

    /**
     * Called when the launchbox.loaded plug-in method has been invoked.
     */
    @Override
    public void onLaunchboxLoadedInvoked()
    {
        // The flag is set first so later events pass the gate; OnShow is fired here directly
        // because any OnShow that arrived before loading was dropped.
        launchboxLoadedInvoked = true;
        if (webView.getVisibility() == View.VISIBLE)
        {
            eventLauncher.fireEvent("container", "fireOnShow", null);
        }
        ALog.i("Container", "Hybrid Container build version: " + ContainerConfiguration.getContainerVersion());
    }

    /**
     * Called when the web view triggers a page reload.
     */
    @Override
    public void onReload()
    {
        // After a reload, events stay suppressed until the new page signals it has loaded again.
        launchboxLoadedInvoked = false;
    }

    @JavascriptInterface
    public void platformSpecificDeviceId(Object arg1, final JavaScriptCallback callback)
    {
        @SuppressWarnings("unchecked")
        Map<String, Object> args = (Map<String, Object>) arg1;
        // A missing or non-string type yields an onResult of null; otherwise it is lowercased with
        // Locale.US so "IMEI" matches "imei" whatever the device locale.
        String configuredAlgorithm = args.get("type") instanceof String ? (String) args.get("type") : null;
        if (configuredAlgorithm == null)
        {
            callback.call("onResult", null);
        }
        else
        {
            // The public two-argument overload is used, so no ANDROID_ID fallback applies; the
            // resolver may answer null, which is passed through to the page.
            deviceIdResolver.resolveDeviceId(configuredAlgorithm.toLowerCase(Locale.US),
                    new DeviceIdResolver.Callback()
                    {
                        @Override
                        public void onResult(String resolvedDeviceId)
                        {
                            callback.call("onResult", resolvedDeviceId);
                        }
                    });
        }
    }

    @JavascriptInterface
    public void setKeepScreenOn(Object keepScreenOn, JavaScriptCallback callback)
    {
        // The callback is never invoked; the flag is applied asynchronously on the main thread.
        setKeepScreenOn((Boolean) keepScreenOn, webView);
    }

    @JavascriptInterface
    public void shutdown(Object arg1, JavaScriptCallback callback)
    {
        // Ends the app's own process immediately, so no callback is ever sent.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @SuppressWarnings("unchecked")
    @JavascriptInterface
    public void startKeepAlive(Object options, JavaScriptCallback callback)
    {
        Map<String, Object> optionsMap = (Map<String, Object>) options;

        String message = optionsMap.get("message") instanceof String ? (String) optionsMap.get("message") : null;
        String title = optionsMap.get("title") instanceof String ? (String) optionsMap.get("title") : null;
        // JSON numbers arrive as BigDecimal; any other type or a missing key gives -1, and
        // longValue truncates, so 2.9 becomes 2.
        long timeout = optionsMap.get("timeout") instanceof BigDecimal ? ((BigDecimal) optionsMap.get("timeout"))
                .longValue() : -1;
        keepAlive.startKeepAlive(message, title, timeout);
    }

    @JavascriptInterface
    public void stopKeepAlive(Object arg, JavaScriptCallback callback)
    {
        // Anything other than a Boolean, including null, counts as false.
        boolean transition = arg instanceof Boolean ? ((Boolean) arg).booleanValue() : false;
        keepAlive.stopKeepAlive(transition);
    }

    @JavascriptInterface
    public void systemUptime(Object arg1, JavaScriptCallback callback)
    {
        // elapsedRealtime is milliseconds since boot including deep sleep; dividing as a double
        // keeps the fraction, so 123456 ms resolves to 123.456 seconds.
        callback.call("resolve", ((double) SystemClock.elapsedRealtime()) / 1000);
    }
}
