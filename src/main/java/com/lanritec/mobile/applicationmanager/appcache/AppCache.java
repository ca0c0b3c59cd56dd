/*
 * Callers hand over a manifest and a Listener; progress and the result come back through the
 * listener.
 */
package com.lanritec.mobile.applicationmanager.appcache;

import android.content.Context;

/**
 * Keeps the resources an application's cache manifest lists, so that the application runs offline.
 */
public interface AppCache {

    void saveApplicationCache(Context context, String appId, String appName, CacheManifest cacheManifest,
                              Listener listener);

    /**
     * Receives both the manifest cached before and the one just loaded.
     */
    void updateApplicationCache(Context context, String appId, String appName, CacheManifest previousCacheManifest,
                                CacheManifest reloadedCacheManifest, Listener listener);

    /**
     * Here appName comes before appId, the other way round from the two methods above.
     */
    void removeApplicationCache(Context context, String appName, String appId, CacheManifest cacheManifest,
                                Listener listener);

    void setTimeouts(int resourceDownloadTimeout, int readTimeout);

    interface Listener {

        /**
         * Reports progress as completion out of total.
         */
        void onProgress(int completion, int total);

        void onSuccess();

        void onFailure(Exception exception);
    }
}
