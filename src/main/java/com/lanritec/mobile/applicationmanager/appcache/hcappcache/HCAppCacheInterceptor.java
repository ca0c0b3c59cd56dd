package com.lanritec.mobile.applicationmanager.appcache.hcappcache;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.sqlite.DataSource;
import com.lanritec.mobile.utils.io.MimeTypeUtils;
import com.lanritec.mobile.utils.io.UrlUtils;
import com.lanritec.mobile.webview.RequestInterceptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Serves WebView requests from the stored cache of one manifest; the cached file list is read
 * once, when the interceptor is built.
 */
public class HCAppCacheInterceptor implements RequestInterceptor {

    private String appHash;
    private Map<String, HashedFileDescriptor> urlsToHashes;

    /**
     * When appHash stays null, every request falls through to the WebView.
     */
    public HCAppCacheInterceptor(String manifestUrl, DataSource dataSource) {
        if (!dataSource.isOpen()) {
            dataSource.open();
        }
        try {
            appHash = dataSource.getAppHashForManifestUrl(manifestUrl);
            if (appHash != null) {
                urlsToHashes = Operations.getCachedFilesForApplication(dataSource, appHash);
            } else {
                ALog.d("hcappcache.HCAppCacheInterceptor", "Application not cached, the resources won't be intercepted.");
            }
        } catch (Exception e) {
            // If no appHash could be retrieved, getResourceResponse() delegates
            // all resource responses to the WebView.
            ALog.e("hcappcache.HCAppCacheInterceptor", "Could not retrieve appHash for " +
                "given cache manifest URL: " + manifestUrl, e);
        }
    }

    String getCachedUrlForRequestUrl(String requestUrl) {
        return UrlUtils.cacheKey(requestUrl);
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public WebResourceResponse getResourceResponse(WebView view, String stringUrl) throws IOException {
        // If the application is not cached, delegate to the WebView.
        if (appHash == null) {
            // Returning null lets the WebView load the resource itself.
            return null;
        }

        Context context = view.getContext();

        String url = getCachedUrlForRequestUrl(stringUrl);

        String hash = null;
        String contentType = null;
        // A URL absent from the map is left to the WebView, except for computing the content type.
        if (urlsToHashes.get(url) != null) {
            hash = urlsToHashes.get(url).getHash();
            contentType = urlsToHashes.get(url).getContentType();
        }
        if (contentType == null || contentType.isEmpty()) {
            // As a fall-back option we use the MIME type mapping.
            contentType = MimeTypeUtils.getMimeTypeFromExtension(url);
        }

        if (hash != null) {
            File file = Operations.getCachedFileForHash(context, appHash, hash);
            // A row whose file is missing on disk is also left to the WebView, not reported as an
            // error.
            if (file != null) {
                ALog.d("hcappcache.HCAppCacheInterceptor", "Intercepting the url " + stringUrl + " with resource " + file.getPath());
                // Every response is labelled UTF-8, whatever the file's encoding.
                return new WebResourceResponse(contentType, "UTF-8", new FileInputStream(file));
            }
        }

        // Could not find the file for url. It is possible that
        // the contents of that file shall not be intercepted or
        // it's just not in the cache.
        ALog.d("hcappcache.HCAppCacheInterceptor", "Could not find cached file for " +
                stringUrl + ", delegating to the WebView.");
        return null;
    }
}
