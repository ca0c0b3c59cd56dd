/*
 * Tests the native side of the JavaScript bridge through PagePlayer, which sends messages as the
 * page's script would and reads back the receive scripts evaluated in the WebView. The
 * API-injected call initialises the bridge. Replies go to the callback id of the call. Calls to
 * unknown plugins or methods get no reply, and events fired before initialisation are dropped. The
 * message codec keeps numbers and nesting, and a popup window can be closed through its own
 * bridge.
 */
package com.lanritec.mobile.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.lanritec.mobile.webview.HybridWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private PagePlayer page;

    @Before
    public void startPage() throws Exception {
        page = PagePlayer.start();
    }

    @Test
    public void apiInjectedInitialisesTheBridgeAndAnswersTheCallback() throws Exception {
        // apiInjected uses callback 1, so its last reply has destination "1".
        List<JSONObject> replies = page.apiInjected();

        assertTrue(page.webView.getBridge().isInitialized());
        JSONObject reply = replies.get(replies.size() - 1);
        assertEquals("1", reply.getString("destination"));
        assertEquals("onSuccess", reply.getString("method"));
    }

    @Test
    public void containerAdapterAnswersSystemUptimeThroughTheChannel() throws Exception {
        page.apiInjected();

        // A null data is sent as JSON null. This plugin answers with the method resolve and a
        // number, not with onSuccess.
        List<JSONObject> replies = page.call(7, "ContainerAdapter", "systemUptime", null);

        assertEquals(1, replies.size());
        assertEquals("7", replies.get(0).getString("destination"));
        assertEquals("resolve", replies.get(0).getString("method"));
        assertTrue(replies.get(0).getDouble("data") >= 0);
    }

    @Test
    public void callsToUnknownPluginsOrMethodsAreDroppedWithoutReply() throws Exception {
        page.apiInjected();

        assertTrue(page.call(2, "NoSuchPlugin", "systemUptime", null).isEmpty());
        assertTrue(page.call(3, "ContainerAdapter", "noSuchMethod", null).isEmpty());
        // A call that cannot be routed gets neither a success nor a failure, so a page waiting on
        // it would wait forever.
        assertTrue(page.call(4, "ContainerAdapter", "getName", null).isEmpty());
    }

    @Test
    public void eventsBeforeInitialisationAreDropped() throws Exception {
        Bridge bridge = page.webView.getBridge();
        // Before launchboxAPIInjected, fireEvent produces no script at all. After it, the same
        // event reaches the container destination.
        bridge.fireEvent("container", "fireOnShow", null);
        assertTrue(page.settle().isEmpty());

        page.apiInjected();
        bridge.fireEvent("container", "fireOnShow", null);
        List<JSONObject> events = page.settle();
        assertEquals(1, events.size());
        assertEquals("container", events.get(0).getString("destination"));
        assertEquals("fireOnShow", events.get(0).getString("method"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void codecKeepsNumbersNestedObjectsAndLists() throws Exception {
        // Numbers decode to BigDecimal with their scale kept, so 2.50 stays 2.50 rather than 2.5.
        // A JSON null inside a list becomes Java null.
        InboundMessage message = MessageCodec.decodeMessage(
                "{\"callbackId\":12,\"plugin\":\"P\",\"method\":\"m\",\"data\":{\"n\":2.50,\"o\":{\"l\":[1,\"a\",true,null]}}}");

        assertEquals(12, message.callbackId);
        Map<String, Object> data = (Map<String, Object>) message.data;
        assertEquals(new BigDecimal("2.50"), data.get("n"));
        List<Object> list = (List<Object>) ((Map<String, Object>) data.get("o")).get("l");
        assertEquals(new BigDecimal("1"), list.get(0));
        assertEquals("a", list.get(1));
        assertEquals(Boolean.TRUE, list.get(2));
        assertNull(list.get(3));

        // Encoding writes 2.50 back as the number 2.5 and 1 as an integer. The flag passed as true
        // appears as the initializing field.
        JSONObject encoded = new JSONObject(MessageCodec.encodeMessage("9", "onSuccess", data, true));
        assertEquals(2.5, encoded.getJSONObject("data").get("n"));
        assertEquals(1, encoded.getJSONObject("data").getJSONObject("o").getJSONArray("l").get(0));
        assertEquals("a", encoded.getJSONObject("data").getJSONObject("o").getJSONArray("l").getString(1));
        assertTrue(encoded.getBoolean("initializing"));
    }

    @Test
    public void closeWindowListenerClosesThePopupThroughTheChromeClient() throws Exception {
        // onCreateWindow returns the new popup through the transport in the message. The popup is
        // attached to a parent before it is closed.
        WebView.WebViewTransport transport = page.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        page.webView.getWebChromeClient().onCreateWindow(page.webView, false, true, message);
        HybridWebView popup = (HybridWebView) transport.getWebView();
        assertNotNull(popup.getParent());

        // The popup registers its own GhostBridge interface, so it needs its own PagePlayer and
        // its own injection before it answers.
        PagePlayer popupPage = new PagePlayer(page.activity, popup);
        popupPage.apiInjected();
        popupPage.call(0, "CloseWindowListener", "onCloseWindow", null);

        assertNull(popup.getParent());
    }
}
