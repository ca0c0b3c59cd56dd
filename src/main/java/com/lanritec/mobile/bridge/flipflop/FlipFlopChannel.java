package com.lanritec.mobile.bridge.flipflop;

import com.lanritec.mobile.bridge.JSMessageListener;
import com.lanritec.mobile.bridge.evaluating.EvaluatingChannel;
import com.lanritec.mobile.webview.HybridWebView;

/**
 * The channel for releases before KitKat, which lack evaluateJavascript: messages reach the page
 * as javascript: URLs.
 */
public class FlipFlopChannel extends EvaluatingChannel {
	/**
	 * Kept separately because the parent's field is private.
	 */
	private final HybridWebView webView;

	public FlipFlopChannel(HybridWebView webView, JSMessageListener listener) {
		super(webView, listener);
		this.webView = webView;
	}

	@Override
	protected void deliver(String script) {
		// The whole batch goes into a single javascript: URL.
		webView.loadUrl("javascript:" + script);
	}
}
