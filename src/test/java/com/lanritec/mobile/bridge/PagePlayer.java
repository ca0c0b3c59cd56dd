package com.lanritec.mobile.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import androidkeystore.AndroidKeyStoreProvider;

import com.lanritec.mobile.Container;
import com.lanritec.mobile.webview.HybridWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the page's side of the bridge: sends through the channel's GhostBridge interface what the
 * page's script sends, and reads the messages the native side evaluates back in the page.
 */
public class PagePlayer {

    private static final Pattern RECEIVE = Pattern.compile("launchboxChannel\\.receive\\((\"(?:[^\"\\\\]|\\\\.)*\")\\);");
    private static final String SEEN = "/* read by PagePlayer */";

    public final Container activity;
    public final HybridWebView webView;
    private final GhostBridge ghostBridge;

    /**
     * Starts the main activity, with the AndroidKeyStore stand-in as the host's part, and makes a
     * web view as WebViewManager makes it.
     */
    public static PagePlayer start() {
        AndroidKeyStoreProvider.install();
        Container activity = Robolectric.buildActivity(Container.class).setup().get();
        return new PagePlayer(activity, new HybridWebView(activity, "app"));
    }

    public PagePlayer(Container activity, HybridWebView webView) {
        this.activity = activity;
        this.webView = webView;
        ghostBridge = (GhostBridge) shadowOf(webView).getJavascriptInterface("GhostBridge");
    }

    /**
     * Sends a call as bridge.js does and returns the messages that came back.
     */
    public List<JSONObject> call(long callbackId, String plugin, String method, Object data) throws JSONException {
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
     * Lets the bridge's worker threads and the main thread finish, then returns the messages
     * evaluated since the last read.
     */
    public List<JSONObject> settle() throws JSONException {
        for (int round = 0; round < 3; round++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof HandlerThread && "Bridge worker".equals(thread.getName())) {
                    Looper looper = ((HandlerThread) thread).getLooper();
                    if (looper != null) {
                        shadowOf(looper).idle();
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<JSONObject> messages = new ArrayList<>();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script != null && !SEEN.equals(script)) {
            Matcher matcher = RECEIVE.matcher(script);
            while (matcher.find()) {
                messages.add(new JSONObject(new JSONArray("[" + matcher.group(1) + "]").getString(0)));
            }
            webView.evaluateJavascript(SEEN, null);
        }
        return messages;
    }
}
