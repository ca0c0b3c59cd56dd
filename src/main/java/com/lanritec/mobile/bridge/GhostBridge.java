package com.lanritec.mobile.bridge;

import android.webkit.JavascriptInterface;

/**
 * The one-letter method names a and s are the names that JavaScript calls, so renaming them breaks
 * the page side.
 */
public class GhostBridge {
	private final JSMessageListener listener;

	public GhostBridge(JSMessageListener listener) {
		this.listener = listener;
	}

	// Called from JavaScript by name: asynchronous message
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void a(String data) {
		listener.receiveAsync(data);
	}

	// Called from JavaScript by name: synchronous message with response
	@SuppressWarnings("unused")
	@JavascriptInterface
	public String s(String data) {
		return listener.receiveAndRespond(data);
	}
}
