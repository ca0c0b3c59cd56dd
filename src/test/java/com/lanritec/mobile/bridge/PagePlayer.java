package com.lanritec.mobile.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidkeystore.AndroidKeyStoreProvider;

import calendarprovider.CalendarProvider;

import contactsprovider.ContactsProvider;

import com.lanritec.mobile.Container;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.R;
import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.prpclocationrecorder.background.TrackerService;
import com.lanritec.mobile.webview.HybridWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import server.AppServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the page's side of the bridge: sends through the channel's GhostBridge interface what the
 * page's script sends, and reads the messages the native side evaluates back in the page.
 */
public class PagePlayer {

    private static final Pattern RECEIVE = Pattern.compile("launchboxChannel\\.receive\\((\"(?:[^\"\\\\]|\\\\.)*\")\\);");
    private static final String SEEN = "/* read by PagePlayer */";

    private static AppServer server;

    /** The location recorder's service, which the host runs for the main activity. */
    public static ServiceController<TrackerService> trackerService;

    public final Container activity;
    public final HybridWebView webView;
    public ActivityController<Container> controller;
    private final GhostBridge ghostBridge;
    private final List<JSONObject> received = new ArrayList<>();

    /**
     * Serves the bootstrap app, starts the main activity with the activity plugins, and plays the
     * page that the application manager shows.
     */
    public static PagePlayer start() throws Exception {
        return start(AppServer.WWW);
    }

    public static PagePlayer start(Path www) throws Exception {
        serve(www);
        return play(startContainer());
    }

    /**
     * Plays the page that the started main activity shows.
     */
    public static PagePlayer play(ActivityController<Container> controller) throws Exception {
        Container activity = controller.get();
        HybridWebView webView = await(() -> findWebView(activity.findViewById(R.id.webViewHolder)));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        PagePlayer page = new PagePlayer(activity, webView);
        page.controller = controller;
        return page;
    }

    /**
     * Changes a setting of the container, as another settings file would; null restores it.
     */
    public static void setting(String key, String value) throws Exception {
        Method load = ContainerSettings.class.getDeclaredMethod("load", Context.class);
        load.setAccessible(true);
        load.invoke(null, RuntimeEnvironment.getApplication());
        Field field = ContainerSettings.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties properties = (Properties) field.get(null);
        if (value == null) {
            try (InputStream stream = RuntimeEnvironment.getApplication().getAssets().open("container.properties")) {
                Properties original = new Properties();
                original.load(stream);
                properties.setProperty(key, original.getProperty(key));
            }
        } else {
            properties.setProperty(key, value);
        }
    }

    /**
     * The server stand-in, the host's part: (re)started on the given folder.
     */
    public static void serve(Path www) throws IOException {
        stopServing();
        server = AppServer.start(www);
    }

    /**
     * The server stand-in now serving.
     */
    public static AppServer server() {
        return server;
    }

    public static void stopServing() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Starts the main activity on a device with calendar and contacts providers, an AndroidKeyStore
     * and the location recorder's service; the activity makes and starts its activity plugins.
     */
    public static ActivityController<Container> startContainer() throws Exception {
        // Each test is a new process, whose end takes the last activity's plugins with it; the
        // bus, a library's static, outlives it here, so they leave it as the activity starts.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof ActivityPlugin) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        AndroidKeyStoreProvider.install();
        Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarProvider.AUTHORITY);
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsProvider.AUTHORITY);
        // The system binds the location recorder's client to its service, which runs beside.
        Application application = RuntimeEnvironment.getApplication();
        Intent tracking = new Intent(application, TrackerService.class);
        trackerService = Robolectric.buildService(TrackerService.class, tracking).create();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(tracking,
                new ComponentName(application, TrackerService.class), trackerService.get().onBind(tracking));
        return Robolectric.buildActivity(Container.class).setup();
    }

    /**
     * Runs the main looper until the condition gives a value other than null and false.
     */
    public static <T> T await(Callable<T> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        T value;
        while ((value = condition.call()) == null || Boolean.FALSE.equals(value)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value;
    }

    public static HybridWebView findWebView(View view) {
        if (view instanceof HybridWebView) {
            return (HybridWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HybridWebView webView = findWebView(((ViewGroup) view).getChildAt(i));
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    public PagePlayer(Container activity, HybridWebView webView) {
        this.activity = activity;
        this.webView = webView;
        ghostBridge = (GhostBridge) shadowOf(webView).getJavascriptInterface("GhostBridge");
    }

    /**
     * Sends a call as bridge.js does and returns the messages that came back; awaitMessage looks
     * only at the messages that come back from then on.
     */
    public List<JSONObject> call(long callbackId, String plugin, String method, Object data) throws JSONException {
        received.clear();
        ghostBridge.a(new JSONObject().put("callbackId", callbackId).put("plugin", plugin).put("method", method)
                .put("data", data == null ? JSONObject.NULL : data).toString());
        return settle();
    }

    /**
     * What hybridAPILoaded.js sends once the API is in.
     */
    public List<JSONObject> apiInjected() throws JSONException {
        return call(1, "InternalEvents", "launchboxAPIInjected", null);
    }

    /**
     * What the page does for its user: adds the account and opens it.
     */
    public void openAccount(String identifier, String password) throws JSONException {
        JSONObject account = new JSONObject().put("identifier", identifier).put("password", password);
        call(1, "AccountManager", "addAccount", account);
        call(2, "AccountManager", "openAccount", account);
    }

    /**
     * Settles until a message for the destination and method has come back since the last call,
     * and takes it.
     */
    public JSONObject awaitMessage(String destination, String method) throws Exception {
        return await(() -> {
            settle();
            for (JSONObject message : received) {
                if (destination.equals(message.optString("destination")) && method.equals(message.optString("method"))) {
                    received.remove(message);
                    return message;
                }
            }
            return null;
        });
    }

    /**
     * Lets the bridge's worker threads and the main thread finish, then returns the messages
     * evaluated since the last read.
     */
    public List<JSONObject> settle() throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        for (int round = 0; round < 3; round++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof HandlerThread && "Bridge worker".equals(thread.getName())) {
                    Looper looper = ((HandlerThread) thread).getLooper();
                    if (looper != null) {
                        shadowOf(looper).idle();
                    }
                }
            }
            read(messages);
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                read(messages);
            }
        }
        received.addAll(messages);
        return messages;
    }

    /**
     * Takes the messages of the script evaluated last, each script once.
     */
    private void read(List<JSONObject> messages) throws JSONException {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script != null && !SEEN.equals(script)) {
            Matcher matcher = RECEIVE.matcher(script);
            while (matcher.find()) {
                messages.add(new JSONObject(new JSONArray("[" + matcher.group(1) + "]").getString(0)));
            }
            webView.evaluateJavascript(SEEN, null);
        }
    }
}
