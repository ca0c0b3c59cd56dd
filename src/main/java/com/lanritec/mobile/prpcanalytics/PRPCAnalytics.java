/*
 * A JavaScript plugin registered as "PRPCAnalytics" that adds js/analytics.js to the page and
 * exposes two calls to it. configure turns the page's map into a PRPCAnalyticsConfiguration,
 * prepares the logbook storages for that user, and then passes the configuration and callback to
 * the injected service. forceSenderToSendLogsImmediately forwards straight to the service.
 */
package com.lanritec.mobile.prpcanalytics;

import android.webkit.JavascriptInterface;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;

import java.util.Map;

import javax.inject.Inject;

/**
 * The page's analytics: configure {url, applicationName, userID, resendingInterval,
 * logbookSpecific {logbook name: settings}} makes the user's logbook storages and configures the
 * service; forceSenderToSendLogsImmediately sends the closed logbooks now.
 */
public class PRPCAnalytics extends JavaScriptPlugin {

    @Inject
    PRPCAnalyticsServiceImpl analyticsService;

    public PRPCAnalytics(JavaScriptPluginContext context) {
        super(context);
        // Injection runs in the constructor so that analyticsService is set before the page can
        // call either method.
        ContainerInjector.getInstance().inject(this);
    }

    @Override
    public void appendJavascript(JavaScriptAppender appender) {
        appender.appendFile("js/analytics.js", false);
    }

    @Override
    public String getName() {
        return "PRPCAnalytics";
    }

    @JavascriptInterface
    public void configure(Object data, JavaScriptCallback callback) {
        // data must be a Map; its numbers must arrive as BigDecimal, which the configuration
        // casts.
        PRPCAnalyticsConfiguration configuration = new PRPCAnalyticsConfiguration((Map<?, ?>) data);
        // Storages for the user ID are made before the service is configured.
        analyticsService.initLogbooksStorages(configuration.getUserID());
        analyticsService.configure(configuration, callback);
    }

    @JavascriptInterface
    public void forceSenderToSendLogsImmediately(Object data, JavaScriptCallback callback) {
        // Both arguments are ignored, and the callback is not invoked here.
        analyticsService.forceSenderToSendLogsImmediately();
    }
}
