/*
 * JavaScript bridge for the location trackers: each @JavascriptInterface method reads the
 * trackerId from the page's argument map and forwards the command to TrackerServiceClient. Every
 * method except configure registers the page's callback with JSNotifiersManager and passes on only
 * its id, so the answer arrives later, when the service confirms. The page's event launcher is
 * registered on creation and removed on destroy, which decides whether the page gets status and
 * configuration events.
 */
package com.lanritec.mobile.prpclocationrecorder.main;

import android.webkit.JavascriptInterface;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.Configuration;

import java.util.Map;

import javax.inject.Inject;

/**
 * The page's location trackers: configure {trackerId, configuration}, getTracker and the commands
 * start, stop, pause, resume and invalidate {trackerId}, getAllTrackers. Each answers once; status
 * and configuration changes come as events of "PRPCLocationRecorder".
 */
public class PRPCLocationRecorder extends JavaScriptPlugin {

    @Inject
    TrackerServiceClient trackerServiceClient;

    @Inject
    JSNotifiersManager jsNotifiersManager;

    private final JavaScriptPluginContext context;

    public PRPCLocationRecorder(JavaScriptPluginContext context) {
        super(context);
        // Injection must come before addPage below, since jsNotifiersManager is null until then.
        ContainerInjector.getInstance().inject(this);
        this.context = context;
        jsNotifiersManager.addPage(context.getEventLauncher());
    }

    @Override
    public void appendJavascript(JavaScriptAppender appender) {
        appender.appendFile("js/locationRecorder.js", false);
    }

    @Override
    public String getName() {
        return "PRPCLocationRecorder";
    }

    @Override
    public void onDestroy() {
        jsNotifiersManager.removePage(context.getEventLauncher());
    }

    private static String trackerId(Object data) {
        // data must be a Map; a missing trackerId yields null, and any other type throws
        // ClassCastException.
        return (String) ((Map) data).get("trackerId");
    }

    @JavascriptInterface
    public void configure(Object data, JavaScriptCallback callback) {
        trackerServiceClient.configure(trackerId(data), new Configuration((Map<String, Object>) ((Map) data).get("configuration")));
        // Answered as soon as the client call returns, not after any confirmation from the
        // service.
        callback.call("onSuccess", null);
    }

    @JavascriptInterface
    public void getTracker(Object data, JavaScriptCallback callback) {
        trackerServiceClient.getTracker(trackerId(data), jsNotifiersManager.registerCallback(callback));
    }

    @JavascriptInterface
    public void getAllTrackers(Object data, JavaScriptCallback callback) {
        // The page's argument is not read; the command covers all trackers.
        trackerServiceClient.getAllTrackers(jsNotifiersManager.registerCallback(callback));
    }

    @JavascriptInterface
    public void start(Object data, JavaScriptCallback callback) {
        trackerServiceClient.start(trackerId(data), jsNotifiersManager.registerCallback(callback));
    }

    @JavascriptInterface
    public void stop(Object data, JavaScriptCallback callback) {
        trackerServiceClient.stop(trackerId(data), jsNotifiersManager.registerCallback(callback));
    }

    @JavascriptInterface
    public void pause(Object data, JavaScriptCallback callback) {
        trackerServiceClient.pause(trackerId(data), jsNotifiersManager.registerCallback(callback));
    }

    @JavascriptInterface
    public void resume(Object data, JavaScriptCallback callback) {
        trackerServiceClient.resume(trackerId(data), jsNotifiersManager.registerCallback(callback));
    }

    @JavascriptInterface
    public void invalidate(Object data, JavaScriptCallback callback) {
        trackerServiceClient.invalidate(trackerId(data), jsNotifiersManager.registerCallback(callback));
    }
}
