/*
 * The constructor injects the activity, builds one shared context with the bridge as event
 * launcher, then creates each plugin in a fixed order. The plugins are stored in a LinkedHashMap
 * keyed by getName, so getPlugins and every callOn method visit them in creation order.
 * getPluginMethod decides which page messages may reach a plugin, by reflection.
 */
package com.lanritec.mobile.plugin.internal;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lanritec.mobile.accountmanager.AccountManager;
import com.lanritec.mobile.applicationmanager.ApplicationManager;
import com.lanritec.mobile.authentication.local.LocalAuthenticatorJavaScriptPlugin;
import com.lanritec.mobile.authentication.oidc.AuthorizationCodeJavaScriptPlugin;
import com.lanritec.mobile.authentication.pega.PegaAuthenticatorPlugin;
import com.lanritec.mobile.authentication.pega.oauth2.OAuth2JavascriptPlugin;
import com.lanritec.mobile.bridge.Bridge;
import com.lanritec.mobile.calendarmanager.CalendarManagerPlugin;
import com.lanritec.mobile.bridge.BridgeException;
import com.lanritec.mobile.bridge.LaunchboxEvents;
import com.lanritec.mobile.closewindow.CloseWindowListener;
import com.lanritec.mobile.contacts.ContactsPlugin;
import com.lanritec.mobile.container.ContainerPlugin;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.documentpicker.DocumentPicker;
import com.lanritec.mobile.documentviewer.DocumentViewer;
import com.lanritec.mobile.fakemenu.FakeMenuPlugin;
import com.lanritec.mobile.filesystem.FileManager;
import com.lanritec.mobile.filetransfer.FileTransfer;
import com.lanritec.mobile.geolocation.Geolocation;
import com.lanritec.mobile.motion.Motion;
import com.lanritec.mobile.nativepageswitcher.NativePageSwitcher;
import com.lanritec.mobile.nativesearch.SearchPlugin;
import com.lanritec.mobile.notifications.NotificationsPlugin;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.plugin.JavaScriptPluginRegistry;
import com.lanritec.mobile.prpcanalytics.PRPCAnalytics;
import com.lanritec.mobile.prpcclientstore.PRPCClientStore;
import com.lanritec.mobile.prpclocationrecorder.main.PRPCLocationRecorder;
import com.lanritec.mobile.sqlstorage.SQLStorage;
import com.lanritec.mobile.webview.HybridWebView;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Creates and holds the JavaScript plugins of one web view, in the order their scripts are
 * injected, and finds the methods that page messages call.
 */
public class JavaScriptPluginRegistryImpl implements JavaScriptPluginRegistry {

    @Inject
    Activity activity;

    private final Map<String, JavaScriptPlugin> plugins = new LinkedHashMap<>();

    public JavaScriptPluginRegistryImpl(Bridge bridge, HybridWebView webView) {
        // The activity must be injected before the context is built, because it is passed into the
        // context.
        ContainerInjector.getInstance().inject(this);
        JavaScriptPluginContext context = new JavaScriptPluginContextImpl(bridge, this, webView, activity);
        // While a plugin is being constructed, getPlugin finds only the plugins added above it.
        // The order here is also the order of script injection and of lifecycle calls.
        add(new LaunchboxEvents(context));
        add(new ContainerPlugin(context));
        add(new CloseWindowListener(context));
        add(new FakeMenuPlugin(context));
        add(new ApplicationManager(context));
        add(new NativePageSwitcher(context));
        add(new AccountManager(context));
        add(new SQLStorage(context));
        add(new PRPCClientStore(context));
        add(new PRPCAnalytics(context));
        add(new SearchPlugin(context));
        add(new LocalAuthenticatorJavaScriptPlugin(context));
        add(new AuthorizationCodeJavaScriptPlugin(context));
        add(new OAuth2JavascriptPlugin(context));
        add(new PegaAuthenticatorPlugin(context));
        add(new CalendarManagerPlugin(context));
        add(new ContactsPlugin(context));
        add(new DocumentPicker(context));
        // This constructor registers with NotificationService, which can fire queued events for
        // this web view before the plugins below it exist.
        add(new NotificationsPlugin(context));
        add(new FileManager(context));
        add(new DocumentViewer(context));
        add(new FileTransfer(context));
        add(new Geolocation(context));
        add(new Motion(context));
        add(new PRPCLocationRecorder(context));
    }

    private void add(JavaScriptPlugin plugin) {
        // A second plugin with the same name replaces the first one's value but keeps the first
        // one's position in the order.
        plugins.put(plugin.getName(), plugin);
    }

    @Override
    public JavaScriptPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Only methods the page may call: public, marked @JavascriptInterface and taking the data and
     * the callback.
     */
    public Method getPluginMethod(JavaScriptPlugin plugin, String methodName) throws BridgeException {
        try {
            // getMethod finds only public methods, inherited ones included, whose parameters are
            // exactly (Object, JavaScriptCallback). For example, NotificationsPlugin.schedule
            // matches.
            Method method = plugin.getClass().getMethod(methodName, Object.class, JavaScriptCallback.class);
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                return method;
            }
        } catch (NoSuchMethodException e) {
            // For example, "Notifications.foo does not exist".
            throw new BridgeException(e, plugin.getName() + "." + methodName + " does not exist");
        }
        // The method exists but lacks the annotation, which gives a different message than a
        // missing method.
        throw new BridgeException(plugin.getName() + "." + methodName + " is not callable from JavaScript");
    }

    public Iterable<JavaScriptPlugin> getPlugins() {
        return plugins.values();
    }

    public void callOnPageLoaded() {
        for (JavaScriptPlugin plugin : plugins.values()) {
            plugin.onPageLoaded();
        }
    }

    public void callOnReload() {
        for (JavaScriptPlugin plugin : plugins.values()) {
            plugin.onReload();
        }
    }

    /**
     * Plugins are destroyed in creation order. Here NotificationsPlugin removes its listener from
     * NotificationService.
     */
    public void callOnDestroy() {
        for (JavaScriptPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    public void callOnLaunchboxLoadedInvoked() {
        for (JavaScriptPlugin plugin : plugins.values()) {
            plugin.onLaunchboxLoadedInvoked();
        }
    }
}
