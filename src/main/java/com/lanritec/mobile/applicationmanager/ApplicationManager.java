/*
 * Bridges the page's window.launchbox.ApplicationManager script to ApplicationManagerService.
 * Methods marked @JavascriptInterface cast the page's argument to a Map, read keys such as "app"
 * and forward them to the service; only checkForCacheManifestUpdate answers through the callback.
 * Service changes come back as EventBus events, which the onEvent handlers turn into JSON and fire
 * to the page as "appManager" events. The constructor injects the fields, registers on EventBus
 * and looks up the application shown in this web view; onDestroy unregisters.
 */
package com.lanritec.mobile.applicationmanager;

import android.webkit.JavascriptInterface;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.HCAppCache;
import com.lanritec.mobile.applicationmanager.impl.PersistentWebApplication;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.EventLauncher;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.webview.WebViewEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ApplicationManager extends JavaScriptPlugin {

	protected static final String	TAG	= "ApplicationManager";

	/**
	 * Taken from the plugin context; every event sent to the page goes through it.
	 */
	private EventLauncher	eventLauncher;

	@Inject
	ApplicationManagerService	applicationManagerService;
	@Inject
	HCAppCache					appCache;

	/**
	 * Application whose id or URL equals the web view name, or null when none matches; every use
	 * checks for null.
	 */
	private WebApplication		app;

	public ApplicationManager(JavaScriptPluginContext context) {
		super(context);
		// Injection must come before the lookup below, which reads applicationManagerService.
		ContainerInjector.getInstance().inject(this);
		eventLauncher = context.getEventLauncher();
		// Guarded because greenrobot EventBus throws when the same subscriber is registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		String pegaContext = context.getWebView().getName();
		app = applicationManagerService.getApplicationForIdOrURL(pegaContext);
		// Only apps with a cache manifest get an interceptor, which the HCAppCache builds for that
		// manifest's URL.
		if(app != null && app.getCacheManifest() != null)
			context.getWebView().registerRequestInterceptor(
				appCache.getInterceptor(app.getCacheManifest().getUrl()));
	}

	/**
	 * Maps each application's URL to its toJSON result; null or empty input gives {}. An entry
	 * whose put fails is logged and skipped, and a later app with the same URL replaces an earlier
	 * one. Example: apps at "a" and "b" give {"a": {...}, "b": {...}}.
	 */
	private static JSONObject applicationListToJSON(
			Set<? extends WebApplication> applicationList)
	{
		JSONObject result = new JSONObject();
		if (applicationList == null || applicationList.isEmpty()) {
			return result;
		}
		for (WebApplication app : applicationList) {
			try {
				result.put(app.getUrl(), app.toJSON());
			}
			catch (JSONException e) {
				ALog.w(TAG, "Error while converting application list to JSON structure.", e);
			}
		}
		return result;
	}

	@Override
	public void appendJavascript(JavaScriptAppender javaScriptAppender) {
		// The script is appended ahead of the assignment below, which writes onto
		// window.launchbox.ApplicationManager and so needs that object to exist when it runs.
		javaScriptAppender.appendFile("js/applicationManager.js", false);

		if (app != null) {
			JSONObject appDetails = app.toJSON();
			try {
				// The copy sent to the page always says started, whatever the app's own state;
				// onPageLoaded later sets the app itself to started.
				appDetails.put("state", "started");
			}
			catch (JSONException e) {
				ALog.w(TAG, "Error while adding state to JSON structure.", e);
			}
			javaScriptAppender.appendString("window.launchbox.ApplicationManager.self = " + appDetails
				+ ";\n", false);
		}
	}

	@JavascriptInterface
	public void checkForCacheManifestUpdate(Object args, final JavaScriptCallback callback) {
		@SuppressWarnings("unchecked")
		String appName = (String) ((Map<String,Object>)args).get("app");
		// Maps the three listener outcomes onto the callback: failure calls onFailure with the
		// exception's error, otherwise onSuccess gets "noupdate" or "updateready".
		this.applicationManagerService.checkForCacheManifestUpdate(appName,
				new ApplicationManagerService.CacheManifestUpdateListener(){
			
			@Override
			public void onFailure(ApplicationManagerException exception) {
				callback.call("onFailure", exception.getCallbackError());
			}

			@Override
			public void onNoUpdate() {
				callback.call("onSuccess", "noupdate");
			}

			@Override
			public void onUpdateAvailable() {
				callback.call("onSuccess", "updateready");
			}
			
		});
	}

	@JavascriptInterface
	public void fetchApplicationList(Object args, final JavaScriptCallback callback) {
		// Answers through an initializing onListChanged event carrying the whole list, not through
		// the callback.
		eventLauncher.fireInitializingEvent("appManager","onListChanged",
				applicationListToJSON(applicationManagerService.getApplications()));
	}

	@Override
	public String getName() {
		return "ApplicationManagerAdapter";
	}

	@JavascriptInterface
	public void installApplications(Object args, final JavaScriptCallback callback) {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> appsList = (List<Map<String, Object>>) ((Map<String,Object>)args).get("apps");
		// The "apps" list of maps is passed on unchanged; the callback is never called.
		applicationManagerService.installApplications(appsList);
	}

	@Override
	public void onDestroy() {
		// Stops the event handlers below from firing into a destroyed page.
		EventBus.getDefault().unregister(this);
	}

	//
	// Event handlers
	//

	@Subscribe
	public void onEvent(ApplicationManagerEvent.ApplicationListChanged event) {
		// The event carries no data, so the current list is read again from the service.
		eventLauncher.fireEvent("appManager","onListChanged",
				applicationListToJSON(applicationManagerService.getApplications()));
	}

	@Subscribe
	public void onEvent(ApplicationManagerEvent.ApplicationManagerError event) {
		// Errors, progress and status changes all reach the page as onApplicationChanged; only the
		// toJSONObject payload tells them apart.
		eventLauncher.fireEvent("appManager","onApplicationChanged", event.toJSONObject());
	}

	@Subscribe
	public void onEvent(ApplicationManagerEvent.ApplicationProgressChanged event) {
		eventLauncher.fireEvent("appManager","onApplicationChanged", event.toJSONObject());
	}

	@Subscribe
	public void onEvent(ApplicationManagerEvent.ApplicationStatusChanged event) {
		eventLauncher.fireEvent("appManager","onApplicationChanged", event.toJSONObject());
	}

	@Subscribe
	public void onEvent(WebViewEvent.NavigationFailed event) {
		// Builds {application, url, error: {code, description}}, leaving out application when app
		// is null; if a put fails, the partly filled object is still fired.
		JSONObject jsonError = new JSONObject();
		try {
			if(app != null) {
				jsonError.put("application", this.app.toJSON());
			}
			jsonError.put("url", event.getFailingURL());
			JSONObject jsonError4 = new JSONObject();
			jsonError4.put("code", event.getCode());
			jsonError4.put("description", event.getMessage());
			jsonError.put("error", jsonError4);
		}
		catch (JSONException e) {
			ALog.e(TAG, "ERROR during creating JSON for onApplicationNavigationFailed event", e);
		}

		eventLauncher.fireEvent("appManager","onApplicationNavigationFailed", jsonError);
	}

	//
	// Launchbox Bridge methods
	//

	@Override
	public void onPageLoaded() {
		if (app != null) {
			app.setState("started");
		}
	}

	@JavascriptInterface
	public void reinstallApplication(Object args, final JavaScriptCallback callback) {
		@SuppressWarnings("unchecked")
        Map<String, Object> arguments = (Map<String, Object>) args;
		String appName = (String) arguments.get("app");
		applicationManagerService.reinstallApplication(appName);
	}

	@JavascriptInterface
	public void removeApplications(Object args, final JavaScriptCallback callback) {
		@SuppressWarnings("unchecked")
	    Map<String, Object> arguments = (Map<String, Object>) args;
        ArrayList<String> appsList = (ArrayList<String>) arguments.get("apps");
		// Files are cleared only when clearAppData is present and true.
		Boolean removeFiles = arguments.containsKey("clearAppData")
				&& (Boolean) arguments.get("clearAppData");
		for (String appName : appsList) {
			// This local app hides the field of the same name.
			PersistentWebApplication app = applicationManagerService.getApplicationForIdOrURL(appName);
			if (app == null) {
				ALog.w(TAG, "Cannot remove '" + appName + "' application, doesn't exist.");
				continue;
			}
            applicationManagerService.removeApplication(app, removeFiles, true, null);
		}
	}

	@JavascriptInterface
	public void startApplication(Object args, final JavaScriptCallback callback) {
		@SuppressWarnings("unchecked")
        Map<String, Object> arguments = (Map<String, Object>) args;
		String appName = (String) arguments.get("app");
		// show defaults to true when the key is missing or null.
		Boolean show = (arguments.get("show") != null) ? (Boolean) arguments.get("show") : true;

		applicationManagerService.startApplication(appName, show);
	}

	@JavascriptInterface
	public void stopApplication(Object args, final JavaScriptCallback callback) {
		@SuppressWarnings("unchecked")
        Map<String, Object> arguments = (Map<String, Object>) args;
		String appName = (String) arguments.get("app");
		applicationManagerService.stopApplication(appName);
	}

	@JavascriptInterface
	public void updateApplication(Object args, final JavaScriptCallback callback) {
		@SuppressWarnings("unchecked")
        Map<String, Object> arguments = (Map<String, Object>) args;
		String appName =  (String) arguments.get("app");
		// newURL is null when the page leaves it out, and is passed on as is.
		String newURL = (String) arguments.get("newURL");

		applicationManagerService.updateApplication(appName, newURL);
	}
}
