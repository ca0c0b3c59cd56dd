/*
 * Decides in the background whether a web application's offline cache needs updating, by comparing
 * its stored cache manifest with a freshly downloaded one. doInBackground first fetches the
 * manifest, either from the stored manifest URL or from the URL the page's metafiles name, and
 * maps missing files, parse errors and network errors to result codes. A second phase compares the
 * old and new manifests and may start removal of the old cache. The task returns one of four
 * Integer codes or an exception, which onPostExecute turns into a single Listener callback.
 * Progress goes to 40%, then 90%, and reaches 100% only when no update is found.
 */
package com.lanritec.mobile.applicationmanager.impl;

import android.content.Context;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.applicationmanager.ApplicationManagerUtils;
import com.lanritec.mobile.applicationmanager.ApplicationParseException;
import com.lanritec.mobile.applicationmanager.WebApplication;
import com.lanritec.mobile.applicationmanager.appcache.AppCache;
import com.lanritec.mobile.applicationmanager.appcache.CacheManifest;
import com.lanritec.mobile.applicationmanager.appcache.CacheManifestParseException;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;
import com.lanritec.mobile.utils.filerequester.FileRequesterException;
import com.lanritec.mobile.utils.filerequester.RemoteFileRequesterException;
import com.lanritec.mobile.utils.io.UrlUtils;

import java.io.IOException;
import java.util.Map;

public class CheckUpdateTask extends ParallelAsyncTask<Object, Double, Object> {

    /**
     * Result codes are boxed and matched with equals in onPostExecute, so any other returned
     * object falls through to the exception branches.
     */
    private static final Integer RESULT_UPDATE_AVAILABLE = 0;

    private static final Integer RESULT_NO_UPDATE = 1;

    private static final Integer RESULT_UNEXPECTED = 2;

    private static final Integer RESULT_NETWORK_ERROR = 3;

    private Context context;

    private WebApplication webApplication;

    private final AppCache appCache;

    private Listener listener;

    public CheckUpdateTask(Context context, WebApplication webApplication, AppCache appCache, Listener listener) {
        this.context = context;
        this.webApplication = webApplication;
        this.listener = listener;
        this.appCache = appCache;
    }

    /**
     * Gets the cache manifest (metadata file with application cache list) from the given URL
     *
     * @throws CacheManifestParseException
     * @throws FileRequesterException
     * @throws IOException
     */
    private CacheManifest getCacheManifestFromURL(String appCacheURL) throws CacheManifestParseException,
            FileRequesterException, IOException {
        ALog.i("CheckUpdateTask", "Checking cache manifest...");
        return CacheManifest.buildFromManifestFile(appCacheURL, webApplication.getRealUrl());
    }

    /**
     * Gets the value of the manifest attribute in the application root HTML tag
     *
     * @throws ApplicationParseException
     * @throws FileRequesterException
     * @throws IOException
     */
    private String getManifestAttributeValue() throws ApplicationParseException, FileRequesterException, IOException {
        ALog.i("CheckUpdateTask", "Retrieving application metafiles URLs...");
        // The request uses the real URL, but the key-0 value overwrites the application's URL, not
        // its real URL.
        Map<Integer, Object> webApplicationMetafiles = ApplicationManagerUtils.getWebApplicationMetafiles(webApplication.getRealUrl());

        if (webApplicationMetafiles.containsKey(0)) {
            webApplication.setUrl(webApplicationMetafiles.get(0).toString());
        }

        // Null when the metafiles carry no key 1, which callers treat as the page naming no
        // manifest.
        return (String) webApplicationMetafiles.get(1);
    }

    @Override
    protected Object doInBackground(Object... arg0) {


        ALog.i("CheckUpdateTask", "Invoked CheckUpdateTask for WebApplication " + webApplication.getId());


        String appCacheURL = null;
        // The stored manifest decides which branch runs: re-check its own URL, or discover a
        // manifest for the first time.
        CacheManifest oldCacheManifest = webApplication.getCacheManifest();
        CacheManifest newCacheManifest;
        try {

            // Case when web application has CacheManifest entry
            if (oldCacheManifest != null) {
                ALog.i("CheckUpdateTask", "Retrieving cache manifest content.");

                // The stored manifest URL may be relative, so it is resolved against the current
                // real URL before fetching.
                appCacheURL = UrlUtils.toAbsoluteURL(webApplication.getRealUrl(), oldCacheManifest.getUrl());

                publishProgress(40 / 100d);

                try {
                    newCacheManifest = getCacheManifestFromURL(appCacheURL);

                } catch (RemoteFileRequesterException e) {

                    int responseStatusCode = e.getResponseStatusCode();
                    // Only codes 401 to 499 count as a missing file; 400 and every other code are
                    // rethrown and end as a network error.
                    if (responseStatusCode > 400 && responseStatusCode < 500) {
                        ALog.i("CheckUpdateTask", "Cache manifest is missing at following URL: " + appCacheURL);
                        // The page is read again to see whether it still names a manifest; this
                        // also refreshes the application URL from key 0.
                        String manifestAttributeValue = getManifestAttributeValue();

                        // A manifest that has gone missing while the HTML still names one is
                        // reported as unexpected; a manifest no longer named is treated as removed
                        // so the old cache gets cleaned up.
                        if (manifestAttributeValue != null) {
                            ALog.w("CheckUpdateTask", "Cache manifest file at '" + manifestAttributeValue +
                                    "' is missing but manifest attribute is specified in HTML tag with value: '" +
                                    manifestAttributeValue + "'." + "Application cache will not be updated in such case.", e);

                            return RESULT_UNEXPECTED;
                        }
                        // With no manifest named any more, null leads the second phase to remove
                        // the old cache and report an update.
                        newCacheManifest = null;
                    } else {
                        throw e;
                    }

                } catch (CacheManifestParseException e) {
                    // Only in this branch does a parse failure mean no update; in the
                    // first-discovery branch it reaches the generic catch and becomes a network
                    // error.
                    ALog.d("CheckUpdateTask", "Cache manifest parse Exception - no update", e);
                    return RESULT_NO_UPDATE;
                }

            }

            // Case when web application has no CacheManifest entry yet
            else {
                publishProgress(40 / 100d);
                String appCacheUrlShort = getManifestAttributeValue();

                // An application that has never had a manifest, and whose page still names none,
                // has nothing to update.
                if (appCacheUrlShort == null) {
                    return RESULT_NO_UPDATE;
                }

                appCacheURL = UrlUtils.toAbsoluteURL(webApplication.getRealUrl(), appCacheUrlShort);

                try {
                    newCacheManifest = getCacheManifestFromURL(appCacheURL);

                } catch (RemoteFileRequesterException e) {

                    int responseStatusCode = e.getResponseStatusCode();
                    // Here any 4xx is unexpected, because the page explicitly names this manifest.
                    if (responseStatusCode > 400 && responseStatusCode < 500) {
                        ALog.w("CheckUpdateTask", "Cache manifest file at '" + appCacheURL +
                                "' is missing but manifest attribute is specified in HTML tag with value: '" +
                                appCacheURL + "'." + "Application cache will not be updated in such case.", e);
                        return RESULT_UNEXPECTED;
                    }

                    throw e;

                }
            }

            publishProgress(90 / 100d);

        } catch (ApplicationParseException e) {
            ALog.d("CheckUpdateTask", "Application parse Exception - no update", e);
            return RESULT_NO_UPDATE;
        } catch (Exception e) {
            ALog.d("CheckUpdateTask", "Some network error occurred", e);
            return RESULT_NETWORK_ERROR;
        }


        try {


            // Remove of old manifest from browser cache, when URL has changed
            if (oldCacheManifest != null &&
                    (newCacheManifest != null && !oldCacheManifest.getUrl().equals(newCacheManifest.getUrl()) ||
                    newCacheManifest == null)) {

                ALog.i("CheckUpdateTask", "Cache manifest URL has changed, removing data cached for the old manifest...");

                // The removal listener only logs, and RESULT_UPDATE_AVAILABLE is returned right
                // after this call, whatever the listener later reports.
                appCache.removeApplicationCache(context, webApplication.getId(), webApplication.getUrl(),
                        oldCacheManifest, new AppCache.Listener() {

                            @Override
                            public void onProgress(int current, int total) {
                                ALog.i("CheckUpdateTask", "Application Cache removal for application" + webApplication.getId() +
                                        " progressed: " + (double) current / (double) total + "%");
                            }

                            @Override
                            public void onSuccess() {
                                ALog.i("CheckUpdateTask", "Application Cache removal for application" + webApplication.getId() +
                                        " succeeded.");
                            }

                            @Override
                            public void onFailure(Exception e) {
                                ALog.w("CheckUpdateTask", "Could not remove Application Cache for application " + webApplication.getId() +
                                        ".", e);
                            }
                        });

                // Returning that there's an update available because
                // it's analog of that URL was updated.
                return RESULT_UPDATE_AVAILABLE;

                // Case when web application has no CacheManifest entry, but it can appear with App update
            } else if (oldCacheManifest == null && newCacheManifest != null) {
                // A first-time manifest always counts as an update.
                return RESULT_UPDATE_AVAILABLE;
            }

            ALog.i("CheckUpdateTask", "Checking for cache manifest update...");

            // Reached only when both manifests exist and share a URL, so CacheManifest.equals
            // alone decides between update and no update.
            if (!webApplication.getCacheManifest().equals(newCacheManifest)) {
                return RESULT_UPDATE_AVAILABLE;
            }

            publishProgress(100 / 100d);

        } catch (Exception e) {
            // Exceptions from the removal or the comparison are returned as they are and reach
            // onFailure unchanged.
            return e;
        }

        return RESULT_NO_UPDATE;
    }

    @Override
    protected void onPostExecute(Object result) {

        // Exactly one listener method runs per task.
        if (RESULT_UPDATE_AVAILABLE.equals(result)) {
            listener.onUpdateAvailable(webApplication);

        } else if (RESULT_NO_UPDATE.equals(result)) {
            listener.onNoUpdate(webApplication);

        } else if (RESULT_UNEXPECTED.equals(result)) {
            listener.onFailure(webApplication, new IllegalStateException("Application cache will not" +
                    " be updated due to fact that manifest attribute point at not existing file."));
        } else if (RESULT_NETWORK_ERROR.equals(result)) {
            listener.onFailure(webApplication, new IOException("Network error during downloading web application."));
        } else if (result instanceof Exception) {
            listener.onFailure(webApplication, (Exception) result);
        } else {
            // A null or unrecognised result is still reported as a failure, so the listener always
            // receives an outcome.
            listener.onFailure(webApplication, (Exception) (new Exception("CheckUpdateTask finished, but the result was not passed.")).fillInStackTrace());
        }
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        ALog.i("CheckUpdateTask", "Progress update: " + values[0]);
        listener.onProgress(webApplication, values[0]);
    }

    public interface Listener {

        void onProgress(WebApplication webApplication, double progress);

        void onUpdateAvailable(WebApplication webApplication);

        void onNoUpdate(WebApplication webApplication);

        void onFailure(WebApplication webApplication, Exception exception);
    }
}
