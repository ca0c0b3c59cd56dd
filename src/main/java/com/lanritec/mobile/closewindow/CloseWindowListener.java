/*
 * Plugin that exposes a close-window call to page script: onCloseWindow hands the kept
 * HybridWebView to that view's own WebChromeClient.onCloseWindow, and appendJavascript adds the
 * script file for the page side.
 */
package com.lanritec.mobile.closewindow;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.webview.HybridWebView;

import javax.inject.Inject;

public class CloseWindowListener extends JavaScriptPlugin {

    @Inject
    Activity activity;

    private HybridWebView webView;

    public CloseWindowListener(JavaScriptPluginContext dependencies) {
        super(dependencies);
        // Fills the injected activity field from the container, because the plugin is built with
        // new rather than by the graph, so activity stays null until this line.
        ContainerInjector.getInstance().inject(this);
        webView = dependencies.getWebView();
    }

    @Override
    public void appendJavascript(JavaScriptAppender appender) {
        appender.appendFile("js/closeWindowListener.js", false);
    }

    @Override
    public String getName() {
        return "CloseWindowListener";
    }

    @JavascriptInterface
	@SuppressWarnings("unused")
    public void onCloseWindow(Object data, JavaScriptCallback callback) {
		webView.getWebChromeClient().onCloseWindow(webView);
    }
}
