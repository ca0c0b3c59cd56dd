/*
 * Queues outbound messages and flushes them into the page from the main looper, while inbound
 * calls arrive through the JavaScript interface added in the constructor. The pending list is
 * guarded by its own monitor and is shared between sender threads and the UI thread; disposed is
 * read and written only under that same lock.
 */
package com.lanritec.mobile.bridge.evaluating;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.lanritec.mobile.bridge.Channel;
import com.lanritec.mobile.bridge.GhostBridge;
import com.lanritec.mobile.bridge.JSMessageListener;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.webview.HybridWebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The page sends through the GhostBridge JavaScript interface; messages to the page are evaluated
 * in it on the UI thread, whatever thread sends them. purge drops what is not delivered yet.
 */
public class EvaluatingChannel implements Channel {
	private final HybridWebView webView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<String> pending = new ArrayList<>();
	private boolean disposed;

	@SuppressLint("AddJavascriptInterface")
	public EvaluatingChannel(HybridWebView webView, JSMessageListener listener) {
		this.webView = webView;
		// The interface name must match window.GhostBridge in the channel script below.
		webView.addJavascriptInterface(new GhostBridge(listener), "GhostBridge");
	}

	@Override
	public void sendAsync(String data) {
		synchronized (pending) {
			if (disposed) {
				return;
			}
			pending.add(data);
		}
		// Each send posts its own flush, but the first flush to run drains everything queued. For
		// example, three sends made before the main thread runs produce one script with three
		// receive calls, and the two later flushes find nothing and skip delivery.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliverPending();
			}
		});
	}

	private void deliverPending() {
		StringBuilder script = new StringBuilder();
		synchronized (pending) {
			for (String message : pending) {
				// JSONObject.quote turns each message into a JavaScript string literal, escaping
				// quotes and line breaks.
				script.append("window.launchboxChannel.receive(").append(JSONObject.quote(message)).append(");\n");
			}
			pending.clear();
		}
		if (script.length() > 0) {
			deliver(script.toString());
		}
	}

	protected void deliver(String script) {
		webView.evaluateJavascript(script, null);
	}

	@Override
	public void purge() {
		synchronized (pending) {
			pending.clear();
		}
	}

	@Override
	public void dispose() {
		synchronized (pending) {
			// Unlike purge, this also makes every later sendAsync return without queueing; flushes
			// already posted still run but find the list empty.
			disposed = true;
			pending.clear();
		}
	}

	@Override
	public void getJavascriptImplementation(JavaScriptAppender appender) {
		// receive looks up codec at call time, so the codec script must be defined before the
		// first message arrives; messages received while listener is null are dropped.
		appender.appendString("var channel = {\n"
				+ "  listener: null,\n"
				+ "  send: function (message) { window.GhostBridge.a(message); },\n"
				+ "  receive: function (message) { if (channel.listener) { channel.listener(codec.decode(message)); } }\n"
				+ "};\n"
				+ "window.launchboxChannel = channel;\n", false);
	}
}
