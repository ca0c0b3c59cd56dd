/*
 * Removes an application's cached files and data-source rows for a manifest on a background task,
 * then reports the result. doInBackground opens HCAppCache's DataSource if needed, delegates to
 * Operations.removeCacheForManifest with the listener for progress, and closes the source. Any
 * exception becomes the result, which onPostExecute turns into onFailure, while a null result
 * becomes onSuccess.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache;

import android.content.Context;

import com.lanritec.mobile.applicationmanager.appcache.AppCache;
import com.lanritec.mobile.applicationmanager.appcache.CacheManifest;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.sqlite.DataSource;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;

public class CacheRemovalTask extends ParallelAsyncTask<Object, Double, Object> {

    private final HCAppCache appCache;
    private Context context;
    private CacheManifest cacheManifest;
    private AppCache.Listener listener;

    public CacheRemovalTask(Context context, CacheManifest cacheManifest, HCAppCache appCache,
                            AppCache.Listener listener) {
        this.context = context;
        this.cacheManifest = cacheManifest;
        this.appCache = appCache;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Exception caughtException = null;

        try {
            DataSource dataSource = appCache.getDataSource();
            if (! dataSource.isOpen()) {
                dataSource.open();
            }
            Operations.removeCacheForManifest(context, dataSource, cacheManifest, listener);
            // If the removal throws, this close is skipped and the shared source stays open.
            dataSource.close();
        } catch (Exception e) {
            caughtException = e;
        }

        // The return value is null on success, which onPostExecute treats as success.
        return caughtException;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Exception) {
            listener.onFailure((Exception) result);
        } else {
            listener.onSuccess();
        }
    }
}
