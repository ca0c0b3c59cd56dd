/*
 * Connects a HybridWebView's JavaScript to native plugins in both directions. The constructor
 * picks a Channel by API level and exposes a checker object to the page. Inbound messages from
 * receiveAsync are decoded on one worker thread, matched to a plugin and method through the
 * registry, and invoked by reflection with a callback that carries the message's callback id.
 * injectLaunchbox builds and evaluates the JavaScript bundle, and outbound events are sent only
 * while isInitialized is true. setPluginRegistry must run before any message, injection or
 * lifecycle call, because all of them dereference plugins; BridgeFactory does this right after
 * construction.
 */
package com.lanritec.mobile.bridge;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.bridge.evaluating.EvaluatingChannel;
import com.lanritec.mobile.bridge.flipflop.FlipFlopChannel;
import com.lanritec.mobile.plugin.EventLauncher;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.internal.JavaScriptCallbackImpl;
import com.lanritec.mobile.plugin.internal.JavaScriptPluginRegistryImpl;
import com.lanritec.mobile.utils.android.JsPromiseSupportChecker;
import com.lanritec.mobile.utils.concurrency.WorkerThread;
import com.lanritec.mobile.webview.HybridWebView;
import com.lanritec.mobile.webview.internal.SubmitJSInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Bridge implements JSMessageListener, EventLauncher {
	public interface LaunchboxApiCheckResult {
		void onResult(boolean launchboxApiReady);
	}

	public interface InitializedCallback {
		void onInitialized();
	}

	/**
	 * Called from the page by the script in isLaunchboxApiInjected. It copies the pending
	 * callbacks and then clears the list, so callbacks run outside the shared list and each
	 * pending callback is answered once.
	 */
	private class LaunchboxChecker {
		@JavascriptInterface
		public void result(boolean ready) {
			List<LaunchboxApiCheckResult> listCopy = new ArrayList<>(launchboxCheckCallbacks);
			launchboxCheckCallbacks.clear();
			for (LaunchboxApiCheckResult callback: listCopy) {
				callback.onResult(ready);
			}
		}
	}

	/**
	 * Synchronized because callbacks are added on the caller's thread and drained on the
	 * JavaScript interface thread.
	 */
	private final List<LaunchboxApiCheckResult> launchboxCheckCallbacks = Collections.synchronizedList(new ArrayList<LaunchboxApiCheckResult>());
	private final Channel channel;
	/**
	 * Left null by the constructor and filled by setPluginRegistry.
	 */
	private JavaScriptPluginRegistryImpl plugins;
	private final HybridWebView webView;
	/**
	 * Written only inside worker-thread runnables. The fire and send methods read it to decide
	 * whether to send or drop.
	 */
	private boolean isInitialized = false;
	/**
	 * Every lifecycle change and every inbound message is posted here, so they run one at a time
	 * in posting order.
	 */
	private final WorkerThread workerThread = new WorkerThread("Bridge worker");

	public boolean isInitialized() {
		return isInitialized;
	}

	@SuppressLint("AddJavascriptInterface")
	public Bridge(HybridWebView webView) {
		this.webView = webView;

		// KitKat and later get EvaluatingChannel; older versions get FlipFlopChannel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			channel = new EvaluatingChannel(webView, this);
		} else {
			channel = new FlipFlopChannel(webView, this);
		}

		// Becomes window.launchboxChecker, which the script in isLaunchboxApiInjected calls.
		webView.addJavascriptInterface(new LaunchboxChecker(), "launchboxChecker");
	}

	/**
	 * Posted to the worker, so it runs after any messages already queued. The flag is set before
	 * plugins.callOnPageLoaded, so plugins can fire events from that hook. The caller's callback
	 * runs last.
	 */
	void setInitialized(final InitializedCallback callback) {
		workerThread.getHandler().post(new Runnable() {
			@Override
			public void run() {
				isInitialized = true;
				channel.purge();
				plugins.callOnPageLoaded();
				callback.onInitialized();
			}
		});
	}

	void setPluginRegistry(JavaScriptPluginRegistryImpl registry) {
		plugins = registry;
	}

	/**
	 * The synchronous path, for example GhostBridge.s, always gets null back.
	 */
	@Override
	public String receiveAndRespond(String message) {
		return null;
	}

	@Override
	public void receiveAsync(final String message) {
		final Bridge bridge = this;
		workerThread.getHandler().post(new Runnable() {
			@Override
			public void run() {
				InboundMessage decodedMessage = MessageCodec.decodeMessage(message);
				JavaScriptPlugin plugin = plugins.getPlugin(decodedMessage.clazz);
				if (plugin != null) {
					try {
						bridge.call(plugin, decodedMessage.method, decodedMessage.data, new JavaScriptCallbackImpl(bridge, decodedMessage.callbackId));
					} catch (BridgeException e) {
						ALog.e("Bridge", "Calling " + plugin + "." + decodedMessage.method + " failed", e);
					}
				} else {
					ALog.e("Bridge", "JavaScriptPlugin " + decodedMessage.clazz + " not available.");
				}
			}
		});
	}

	/**
	 * Invokes the registry's method with exactly two arguments, the data and the callback.
	 * Reflection failures are logged and not rethrown. An exception thrown by the plugin itself
	 * arrives wrapped in InvocationTargetException.
	 */
	public void call(JavaScriptPlugin plugin, String methodName, Object data, JavaScriptCallbackImpl callback) throws BridgeException {
		Method m = plugins.getPluginMethod(plugin, methodName);
		try {
			m.invoke(plugin, data, callback);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			ALog.e("Bridge", "Should not happen", e);
		} catch (InvocationTargetException e) {
			ALog.e("Bridge", "Calling " + plugin + "." + methodName + " failed", e);
		}
	}

	private void appendLogAndFile(JavaScriptAppenderImpl appender, String logMsg, String fileName) {
		appender.appendString(logMsg, false);
		appender.appendFile(fileName, false);
	}

	/**
	 * Order matters. Codec and channel scripts come first, then the core files, the Promise
	 * support, each plugin's own script, and finally hybridAPILoaded.js. Everything is wrapped in
	 * an if(!window.launchbox) closure, so evaluating it again on a page that already has
	 * launchbox does nothing. All text added here is appended without comment escaping.
	 */
	private String getJavaScripts(JavaScriptAppenderImpl appender) {
		// functions are packaged in closure
		appender.appendString("if(!window.launchbox)(function(){\n", false);

		appender.appendString("console.debug('Loading codec js');\n", false);

		MessageCodec.getJavascriptImplementation(appender);

		appender.appendString("console.debug('Loading channel js');\n", false);

		channel.getJavascriptImplementation(appender);

		appendLogAndFile(appender, "console.debug('Loading bridge js');\n", "js/bridge.js");
		appendLogAndFile(appender, "console.debug('Loading assert js');\n", "js/assert.js");
		appendLogAndFile(appender, "console.debug('Loading enum js');\n", "js/enum.js");
		appendLogAndFile(appender, "console.debug('Loading observableEvent js');\n", "js/observableEvent.js");
		appendLogAndFile(appender, "console.debug('Loading slice js');\n", "js/slice.js");
		
		appender.appendString("console.debug('Bridge loaded. Plugin loading started.');\n", false);

		// Placed before the plugin scripts so that they can rely on window.Promise.
		supportForPromisesOnOlderDevices(appender);

		for (JavaScriptPlugin plugin : plugins.getPlugins()) {
			appender.appendString("console.debug('Loading plugin " + plugin.getName() + ".');\n", false);
			plugin.appendJavascript(appender);
			appender.appendString("console.debug('Plugin " + plugin.getName() + " loaded.');\n", false);
		}

		appender.appendString("console.debug('All declared plugins loaded.');\n", false);

		appender.appendFile("js/hybridAPILoaded.js", false);

		// end of closure
		appender.appendString("})();", false);
		return appender.getAllScripts();
	}

	/**
	 * Adds the polyfill only when the native check reports no Promise support. Even then, the
	 * script loads it only if window.Promise is missing at runtime.
	 */
	private static void supportForPromisesOnOlderDevices(JavaScriptAppenderImpl appender) {
		if (!JsPromiseSupportChecker.arePromisesSupported()) {
			appender.appendString("if(!window.Promise) {", false);
			appender.appendString("console.log(\"The window.Promise is not available. Loading Support for Promises.\");", false);
			appender.appendFile("js/es6-promise-3.2.1.js", false);
			appender.appendString("}", false);
		}
	}

	private void callOnReload() {
		workerThread.getHandler().post(new Runnable() {
			@Override
			public void run() {
				channel.purge();
				plugins.callOnReload();
			}
		});
	}

	/**
	 * SubmitJSInterface goes first. The console override is added only below KitKat. A fresh
	 * appender over the web view's assets then builds the bundle. If the bridge was already
	 * initialized, the reload hooks run instead of waiting for another setInitialized.
	 */
	public void injectLaunchbox() {
		webView.evaluateJavascript(SubmitJSInterface.getJavascript());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.evaluateJavascript(JsConsole.getJavascript());
		}
		webView.evaluateJavascript(getJavaScripts(new JavaScriptAppenderImpl(webView.getContext().getAssets())));

		if (isInitialized()) {
			callOnReload();
		}
	}

	/**
	 * The channel is disposed at once on the caller's thread. The flag reset and the plugins'
	 * onDestroy run later on the worker, after any queued work.
	 */
	public void dispose() {
		channel.dispose();

		workerThread.getHandler().post(new Runnable() {
			@Override
			public void run() {
				isInitialized = false;
				plugins.callOnDestroy();
			}
		});
	}

	/**
	 * Dropped silently while not initialized. The method is sent as an empty string and the last
	 * encode flag is false.
	 */
	@Override
	public void fireEvent(String destination, Object data) {
		if (isInitialized) {
			String message = MessageCodec.encodeMessage(destination, "", data, false);
			channel.sendAsync(message);
		}
	}

	/**
	 * Same as fireEvent, but the last encode flag is true.
	 */
	@Override
	public void fireInitializingEvent(String destination, String method, Object data) {
		if (isInitialized) {
			String message = MessageCodec.encodeMessage(destination, method, data, true);
			channel.sendAsync(message);
		}
	}

	/**
	 * The callback id is sent as its decimal string, for example 42 becomes "42". Unlike the fire
	 * methods, a reply that arrives before initialization is logged as a warning.
	 */
	public void sendReplyToCallback(long destination, String method, Object data) {
		if (isInitialized) {
			String message = MessageCodec.encodeMessage(Long.toString(destination), method, data, false);
			channel.sendAsync(message);
		} else {
			ALog.w("Bridge", "Bridge is not initialized for invoked callback: " + method);
		}
	}

	@Override
	public void fireEvent(String destination, String method, Object data) {
		if (isInitialized) {
			String message = MessageCodec.encodeMessage(destination, method, data, false);
			channel.sendAsync(message);
		}
	}

	/**
	 * Checks if the launchbox API has been injected into the web page.
	 *
	 * @param result The result callback.
	 */
	public void isLaunchboxApiInjected(LaunchboxApiCheckResult result) {
		// A null result is ignored. Otherwise the callback is queued and the page reports whether
		// window.launchbox is defined through launchboxChecker.result. If the checker object is
		// missing, the page logs an error and the callback stays queued.
		if (result != null) {
			launchboxCheckCallbacks.add(result);
			webView.evaluateJavascript("if (!window.launchboxChecker) {\n" +
					"console.error(\"LaunchboxChecker doesn't exist!\");\n" +
					"} else {\n" +
					"window.launchboxChecker.result(typeof window.launchbox != \"undefined\");\n" +
					"}");
		}
	}
}
