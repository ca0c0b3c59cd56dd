/*
 * Downloads a web application's metafiles and cache manifest in the background and, when the
 * manifest lists entries to cache, hands them to a subclass-specific AppCache operation through
 * proceedTask. doInBackground fetches the metafiles, which can update the real URL, then
 * executeTask builds the manifest from the key-1 URL. The result is the application itself, an
 * exception, or null when the AppCache listener will report later. onPostExecute passes the first
 * two to the Listener, while AppCacheListener forwards the AppCache's progress, success and
 * failure to that same Listener. Progress reaches 5% after the metafiles and 20% after the
 * manifest step, then spreads the rest over the cached entries.
 */
package com.lanritec.mobile.applicationmanager.impl;

import android.content.Context;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.applicationmanager.ApplicationManagerUtils;
import com.lanritec.mobile.applicationmanager.ApplicationParseException;
import com.lanritec.mobile.applicationmanager.WebApplication;
import com.lanritec.mobile.applicationmanager.appcache.AppCache;
import com.lanritec.mobile.applicationmanager.appcache.CacheManifest;
import com.lanritec.mobile.applicationmanager.appcache.CacheManifestParseException;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;
import com.lanritec.mobile.utils.filerequester.FileRequesterException;
import com.lanritec.mobile.utils.io.UrlUtils;

import java.io.IOException;
import java.util.Map;

public abstract class AbstractApplicationPersistTask extends ParallelAsyncTask<Object, Double, Object> {

    private static final String TAG = AbstractApplicationPersistTask.class.getSimpleName();
    protected final Context context;
    final PersistentWebApplication webApplication;
    protected final AppCache appCache;
    protected final Listener listener;
    /**
     * Set by executeTask before proceedTask runs, so subclasses and AppCacheListener.onSuccess
     * read the manifest built in the same run; it stays null when no manifest URL was found.
     */
    CacheManifest appCacheManifest;
    private final int onPageFinishedTimeout;
    private final int resourceDownloadTimeout;

    AbstractApplicationPersistTask(Context context, PersistentWebApplication webApplication, AppCache appCache, Listener listener) {
        this.context = context;
        this.webApplication = webApplication;
        this.appCache = appCache;
        this.listener = listener;
        // Both timeouts are read once here, so settings changed after construction do not affect a
        // task already created.
        onPageFinishedTimeout = ContainerSettings.getOnPageFinishedTimeout();
        resourceDownloadTimeout = ContainerSettings.getCacheResourceDownloadTimeout();
    }

    /**
     * Executes task. If such application should be updated using AppCache,
     * returns NULL.
     *
     * @return WebApplication or NULL
     * @throws CacheManifestParseException
     * @throws FileRequesterException
     * @throws IOException
     */
    private WebApplication executeTask(String appCacheManifestUrl) throws CacheManifestParseException, FileRequesterException, IOException {
        // A null manifest URL and an empty one are treated alike and take the no-manifest path.
        if (appCacheManifestUrl != null && !appCacheManifestUrl.isEmpty()) {
            // The manifest URL is resolved against the real URL, which getMetafilesUrls may
            // already have replaced, so that call must come first.
            appCacheManifest = CacheManifest.buildFromManifestFile(
                    UrlUtils.toAbsoluteURL(webApplication.getRealUrl(), appCacheManifestUrl),
                    webApplication.getRealUrl(),
                    resourceDownloadTimeout);

            publishProgress(20 / 100d);

            // A manifest with zero cache entries skips the AppCache, and the task succeeds at 20%
            // progress without storing the manifest on the application.
            if (appCacheManifest.getCacheSectionEntries().size() > 0) {
                appCache.setTimeouts(resourceDownloadTimeout, onPageFinishedTimeout);
                proceedTask(new AppCacheListener(appCacheManifest.getCacheSectionEntries().size()));
                // Null tells onPostExecute that AppCacheListener will report the outcome instead.
                return null;
            } else {
                ALog.i(TAG, "Not updating Application Cache for the application " + webApplication.getUrl() + ": 0 resources to be cached.");
            }
        } else {
            onNoCacheManifestUrl();
        }

        return webApplication;
    }

    /**
     * Returns URLs of the application metafiles.
     *
     * @return map of the metafiles, key 0 is the application symbolic URL, key 1 the application manifest file URL
     * @throws ApplicationParseException
     * @throws FileRequesterException
     * @throws IOException
     */
    private Map<Integer, Object> getMetafilesUrls(String webApplicationId) throws ApplicationParseException, FileRequesterException, IOException {
        Map<Integer, Object> webApplicationMetafiles = ApplicationManagerUtils.getWebApplicationMetafiles(webApplicationId, resourceDownloadTimeout);

        // Key 0, when present, replaces the real URL that every later request in this task uses.
        if (webApplicationMetafiles.containsKey(0) && !webApplication.isPrepackaged()) {
            webApplication.setRealUrl(webApplicationMetafiles.get(0).toString());
        }

        ALog.d(TAG, "Retrieved application metafiles: "
                + ApplicationManagerUtils.webApplicationMetafilesToString(webApplicationMetafiles));

        return webApplicationMetafiles;
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        // Prepackaged applications succeed at once, with no network work and no progress events.
        if (webApplication.isPrepackaged()) {
            ALog.i(TAG, "Not updating Application Cache for the prepackaged application " + webApplication.getUrl() + ".");
            return webApplication;
        }
        try {
            Map<Integer, Object> metafilesUrls = getMetafilesUrls(webApplication.getRealUrl());

            publishProgress(5 / 100d);

            return executeTask((String) metafilesUrls.get(1));

        } catch (IOException | ApplicationParseException | FileRequesterException | CacheManifestParseException e) {
            // Checked failures are returned rather than thrown, so onPostExecute can pass them to
            // listener.onFailure.
            return e;
        }
    }

    protected void onNoCacheManifestUrl() {
        ALog.w(TAG, "Cache manifest is missing. Application will not work correctly in offline.");
        // The stored manifest is cleared when the page names none, and progress moves to the same
        // 20% that a fetched manifest would reach.
        webApplication.setCacheManifest(null);
        publishProgress(20 / 100d);
    }

    /**
     * Subclasses start their AppCache operation here using appCacheManifest and must report
     * through the given listener, which forwards to this task's Listener.
     */
    protected abstract void proceedTask(AppCache.Listener listener);

    @Override
    protected void onPostExecute(Object result) {
        // Only the application, an exception or null can arrive here; null means the AppCache path
        // is still running.
        if (result instanceof PersistentWebApplication) {
            listener.onSuccess((PersistentWebApplication) result);

        } else if (result instanceof Exception) {
            listener.onFailure(webApplication, (Exception) result);

        } else {
            ALog.i(TAG, "InstallApplicationTask finished, the result will be reported by the AppCache.");
        }
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        listener.onProgress(webApplication, values[0]);
    }

    public interface Listener {

        void onProgress(PersistentWebApplication application, double progress);

        void onSuccess(PersistentWebApplication application);

        void onFailure(PersistentWebApplication application, Exception exception);
    }

    private class AppCacheListener implements AppCache.Listener {

        private final int entryCount;

        private AppCacheListener(int entryCount) {
            this.entryCount = entryCount;
        }

        /**
         * When max is 0, the manifest's entry count becomes the divisor; e.g. progress 5 of max 10
         * gives 0.2 + 5 * 0.8 / 10 = 0.6.
         */
        @Override
        public void onProgress(int progress, int max) {
            // The first 20% are taken by the metafile download, the rest is spread over the cached entries
            double sharedProgress = 0.2 + progress * 0.8 / (max == 0 ? entryCount : max);
            listener.onProgress(webApplication, sharedProgress);
        }

        @Override
        public void onSuccess() {
            // The manifest is attached to the application only after the AppCache reports success,
            // so a failed save leaves the previous manifest in place.
            webApplication.setCacheManifest(appCacheManifest);
            listener.onSuccess(webApplication);
        }

        @Override
        public void onFailure(Exception exception) {
            listener.onFailure(webApplication, exception);
        }
    }
}
