/*
 * Exposes open to the page through the web view bridge. pageUrl is captured on each page load and
 * passed both as the base for the URL and to decide whether the URL is local. A local URL is
 * mapped to a native file; its MIME type is recognised from that path, and the helper supplies the
 * address to view. A remote URL is viewed at its effective URL, with the type recognised from that
 * URL using the credentials and timeout. Either way a view intent with read permission is started,
 * and the callback receives onSuccess, or onFailure with a code and description.
 */
package com.lanritec.mobile.documentviewer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.commons.Credentials;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;
import com.lanritec.mobile.webview.HybridWebView;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;

import javax.inject.Inject;

/**
 * Opens a document in the device's viewer: {url, absolute, credentials {username, password},
 * timeout (seconds)}; a relative URL is taken against the page's URL.
 */
public class DocumentViewer extends JavaScriptPlugin {

    private static final String TAG = "DocumentViewer";

    @Inject
    OpenHelper openHelper;

    @Inject
    Activity activity;

    private final HybridWebView webView;
    /**
     * Stays null until the first onPageLoaded; open passes it along either way.
     */
    private String pageUrl;

    public DocumentViewer(JavaScriptPluginContext context) {
        super(context);
        ContainerInjector.getInstance().inject(this);
        webView = context.getWebView();
    }

    @Override
    public void appendJavascript(JavaScriptAppender appender) {
        appender.appendFile("js/documentViewer.js", false);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onPageLoaded() {
        pageUrl = webView.getUrl();
    }

    @JavascriptInterface
    public void open(Object args, JavaScriptCallback callback) {
        // Numbers in the options are expected as BigDecimal. The timeout is cut to whole seconds
        // (12.9 becomes 12) and defaults to 30.
        Map options = (Map) args;
        String url = (String) options.get("url");
        // Only Boolean.TRUE counts; a missing value or any other value means false.
        boolean absolute = Boolean.TRUE.equals(options.get("absolute"));
        Credentials credentials = options.get("credentials") != null
                ? Credentials.parse(options.get("credentials")) : new Credentials(null, null);
        Integer timeout = options.get("timeout") != null ? ((BigDecimal) options.get("timeout")).intValue() : 30;
        try {
            // This check runs first, so an empty URL never reaches parseUrl.
            OpenHelper.assertNotEmpty(url);
            String effectiveUrl = OpenHelper.parseUrl(pageUrl, url, absolute);
            Uri uri;
            String mimeType;
            // Locality is decided from the URL as given, not from effectiveUrl, weighed against
            // the page's URL.
            if (OpenHelper.isLocalUrl(url, pageUrl)) {
                // The native path is decoded so escaped characters, such as %20, become real
                // file-name characters.
                File file = new File(Uri.decode(openHelper.resolveNativePath(url, effectiveUrl).toString()));
                mimeType = openHelper.recognizeMimeType(url, true, credentials, file.getPath(), timeout);
                uri = openHelper.obtainUri(file);
            } else {
                mimeType = openHelper.recognizeMimeType(url, false, credentials, effectiveUrl, timeout);
                uri = Uri.parse(effectiveUrl);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            callback.call("onSuccess", null);
        } catch (DocumentViewerException e) {
            callback.call("onFailure", e.getCallbackError());
        } catch (ActivityNotFoundException e) {
            // No installed activity handles this address and type; the failure is logged and
            // reported to the page as an internal error.
            ALog.w(TAG, "No viewer for " + url, e);
            callback.call("onFailure", new DocumentViewerException(e, DocumentViewerException.CodeDescription.INTERNAL_ERROR).getCallbackError());
        }
    }
}
