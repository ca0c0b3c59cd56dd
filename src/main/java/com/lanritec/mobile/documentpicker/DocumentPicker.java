/*
 * Exposes a pick call to the web page's JavaScript. The call forwards the page's config to
 * DocumentPickerService and turns the outcome into either a resolve or a reject callback. The
 * injected fields come through ContainerInjector from the graph that DocumentPickerActivityPlugin
 * extends with DocumentPickerModule. The web view is captured at construction, and its name goes
 * along with every pick request.
 */
package com.lanritec.mobile.documentpicker;

import android.webkit.JavascriptInterface;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.documentpicker.documentrequest.IntentFactory;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.webview.HybridWebView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * JavaScript plugin for document picking
 *
 */
public class DocumentPicker extends JavaScriptPlugin {

    private static final String LOG_TAG = "DocumentPicker";

    @Inject
    DocumentPickerService documentPickerService;
    @Inject
    @Named("Composite")
    IntentFactory         intentFactory;

    private HybridWebView webView;

    /**
     * Create a new DocumentPicker plugin
     */
    public DocumentPicker(final JavaScriptPluginContext context) {
        super(context);
        // documentPickerService and intentFactory stay null until this line, so nothing earlier in
        // construction may use them.
        ContainerInjector.getInstance().inject(this);
        webView = context.getWebView();
    }

    @Override
    public void appendJavascript(final JavaScriptAppender appender) {
        appender.appendFile("js/documentPicker.js", false);
    }

    @Override
    public String getName() {
        return "DocumentPicker";
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onReload() {
    }

    @JavascriptInterface
    public void pick(final Object config, final JavaScriptCallback callback) {
        // The config from JavaScript is cast unchecked to a raw Map, and the service reports the
        // result back through this listener.
        documentPickerService.pickDocument((Map) config, webView.getName(), new DocumentPickerService.Listener() {
            @Override
            public void onFailure(DocumentPickerException exception) {
                final String message = exception.getMessage();

                // Cancellation is logged at info level rather than as an error, but it is still
                // rejected like every other failure.
                if (exception.getErrorType() == DocumentPickerException.ErrorType.CANCELLED_ERROR) {
                    ALog.i(LOG_TAG, message);
                } else {
                    ALog.e(LOG_TAG, message);
                }

                Map<String, String> params = new HashMap<>();
                // The rejection carries the error type's name, for example
                // DocumentPickerCancelledError for CANCELLED_ERROR, together with the exception
                // message, which may be null.
                params.put("name", exception.getErrorType().getTypeName());
                params.put("message", message);
                callback.call("reject", params);
            }

            @Override
            public void onSuccess(String filePath) {
                ALog.d(LOG_TAG, "Returned file: " + filePath);
                // Success resolves with only the bare file path string.
                callback.call("resolve", filePath);
            }
        });
    }
}
