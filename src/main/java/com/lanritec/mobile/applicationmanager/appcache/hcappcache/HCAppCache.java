/*
 * Implements AppCache by owning one DataSource and starting tasks against it. Save and update run
 * a CacheCreateTask or CacheUpdateTask on the caller's thread, blocking until every entry
 * finishes. Removal starts a CacheRemovalTask through executeParallel and returns at once.
 * getInterceptor builds an HCAppCacheInterceptor for a manifest URL over the same data source.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache;

import android.content.Context;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.applicationmanager.appcache.AppCache;
import com.lanritec.mobile.applicationmanager.appcache.CacheManifest;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.sqlite.DataSource;
import com.lanritec.mobile.webview.RequestInterceptor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HCAppCache implements AppCache {
    public final DataSource dataSource;
    /**
     * This value is passed unchanged to each EntryDownloadTask, and setTimeouts replaces it.
     */
    private int resourceDownloadTimeout = 360;

    @Inject
    public HCAppCache(Context context) {
        ALog.d("HCAppCache", "HCAppCache initialization invoked...");
        // This single DataSource is shared by every task and interceptor. CacheRemovalTask closes
        // it, and the other users reopen it when they find it closed.
        dataSource = new DataSource(context);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public RequestInterceptor getInterceptor(String manifestUrl) {
        return new HCAppCacheInterceptor(manifestUrl, getDataSource());
    }

    @Override
    public void removeApplicationCache(Context context, String appName, String appId, CacheManifest manifest,
                                       Listener listener) {

        try {
            // A null manifest throws here and is reported through onFailure by the catch below.
            ALog.i("HCAppCache", "Invoking AppCache removal for application " + appName + ", cache manifest url = " +
                    manifest.getUrl());
            CacheRemovalTask task = new CacheRemovalTask(context, manifest, this, listener);
            task.executeParallel();
        } catch (Exception e) {
            listener.onFailure(e);
        }
    }

    @Override
    public void saveApplicationCache(Context context, String appId, String appName, CacheManifest appCacheManifest,
                                     Listener appCacheListener) {
        CacheCreateTask task = new CacheCreateTask(appId, appCacheManifest, resourceDownloadTimeout, getDataSource(),
                appCacheListener);
        // execute blocks this thread until all downloads end and the listener has been called.
        task.execute();
    }

    @Override
    public void setTimeouts(int resourceDownloadTimeout, int readTimeout) {
        // Only the download timeout is stored; readTimeout is not kept.
        this.resourceDownloadTimeout = resourceDownloadTimeout;
    }

    @Override
    public void updateApplicationCache(Context context, String appId, String appName,
                                       CacheManifest previousCacheManifest, CacheManifest reloadedCacheManifest,
                                       Listener appCacheListener) {
        // previousCacheManifest may be null, in which case every entry is downloaded.
        CacheUpdateTask task = new CacheUpdateTask(appId, previousCacheManifest, reloadedCacheManifest,
                resourceDownloadTimeout, getDataSource(), appCacheListener);
        task.execute();
    }
}
