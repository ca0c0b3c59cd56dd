/*
 * Downloads every cache-section entry of a manifest into a per-application directory and records
 * each stored file in a DataSource. The downloads run on a 16-thread pool, and execute blocks
 * until all of them finish. execute calls initialize, builds an EntryMetadata for each entry and
 * passes it to persistEntry, which submits an EntryDownloadTask. Download callbacks report to one
 * shared Listener, which counts progress, writes a row per finished file and keeps the first
 * error. After the pool drains, the first error removes the partial cache and triggers onFailure;
 * with no error, onSuccess is called.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache;

import android.content.Context;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.applicationmanager.appcache.AppCache;
import com.lanritec.mobile.applicationmanager.appcache.CacheManifest;
import com.lanritec.mobile.applicationmanager.appcache.CacheManifestParseException;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.impl.EntryDownloadTask;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.sqlite.DataSource;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.utils.filerequester.FileRequester;
import com.lanritec.mobile.utils.io.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class CacheCreateTask {
    private final static String TAG = CacheCreateTask.class.getSimpleName();
    private final CacheManifest appCacheManifest;
    private final AppCache.Listener appCacheListener;
    private final int resourceDownloadTimeout;
    @Inject
    protected Context context;
    @Inject
    protected FileRequester fileRequester;
    private String appHash;
    private File cacheDirectory;
    private File appCacheDirectory;
    ExecutorService executorService;
    final String appId;
    final DataSource dataSource;

    CacheCreateTask(String appId, CacheManifest appCacheManifest, int resourceDownloadTimeout,
                    DataSource dataSource, AppCache.Listener appCacheListener) {
        // Injection runs first, so context and fileRequester are set before any other step. This
        // also holds for subclasses that call this constructor.
        ContainerInjector.getInstance().inject(this);
        this.appId = appId;
        this.appCacheManifest = appCacheManifest;
        this.resourceDownloadTimeout = resourceDownloadTimeout;
        this.appCacheListener = appCacheListener;
        this.dataSource = dataSource;
        // execute shuts this pool down at its end, so each instance processes its entries once.
        executorService = Executors.newFixedThreadPool(16);
    }

    private void onTaskFail(Exception e) {
        try {
            // The null listener means no progress is reported for cleanup. A removal error is only
            // logged, so onFailure still receives the original download error.
            Operations.removeCacheForManifest(context, dataSource, appHash, null);
        } catch (Exception e1) {
            ALog.e(TAG, "Unable to remove application-cache for app : <" + appId + ">.", e1);
        }
        appCacheListener.onFailure(e);
    }

    private void openDataSource() {
        // HCAppCache gives every task its single DataSource, so locking on it stops concurrent
        // tasks from opening it twice.
        synchronized (dataSource) {
            if (!dataSource.isOpen()) {
                dataSource.open();
            }
        }
    }

    /**
     * This method reads cacheDirectory and appHash through EntryMetadata, so it is valid only
     * after initialize has set them.
     */
    EntryMetadata buildEntryMetadata(String entryName) throws CacheManifestParseException, IOException {
        return new EntryMetadata(entryName);
    }

    /**
     * Executes loading of remote resources synchronously
     */
    void execute() {
        try {
            // If initialize fails, onFailure is called directly without cleanup, since appHash may
            // still be null at that point.
            initialize();
        } catch (Exception e) {
            ALog.e(TAG, "Cannot initialize cache-manifest persist task, due to: " + e.getMessage());
            appCacheListener.onFailure(e);
            return;
        }

        Map<String, CacheManifest.Entry> cacheSectionEntries = appCacheManifest.getCacheSectionEntries();
        Iterator<String> iterator = cacheSectionEntries.keySet().iterator();

        Listener listener = new Listener(cacheSectionEntries.size());

        try {
            // Submission stops once any error has been recorded, but tasks already submitted keep
            // running. For example, if entry 3 fails before entry 6 is submitted, entries 6 onward
            // are skipped while entries 4 and 5 finish.
            while (iterator.hasNext() && listener.getException() == null) {
                String entry = iterator.next();
                EntryMetadata entryMetadata = buildEntryMetadata(entry);
                persistEntry(entryMetadata, listener);
            }
        } catch (IOException | CacheManifestParseException e) {
            // An error while building metadata or submitting a task becomes the first error and
            // ends the loop.
            listener.onEntryUpdateFailed(e);
        }

        // shutdown lets queued downloads finish but accepts no new tasks. It must come before
        // awaitTermination, which otherwise would never return true.
        executorService.shutdown();

        try {
            // This loop polls once a second with no overall limit. Each individual download is
            // bounded only by the resourceDownloadTimeout given to EntryDownloadTask.
            while (!executorService.awaitTermination(1, TimeUnit.SECONDS)) {
                ALog.d(TAG, "Awaiting termination of cache manifest updater thread");
            }
        } catch (InterruptedException e) {
            ALog.e(TAG, "Cache manifest updater thread interrupted!");
            // shutdownNow interrupts the running downloads, and the interruption is recorded as
            // the error so the task fails and cleans up.
            executorService.shutdownNow();
            listener.onEntryUpdateFailed(e);
        }

        // This is read after the pool has terminated, so the decision sees every callback.
        Exception updaterException = listener.getException();
        if (updaterException != null) {
            onTaskFail(updaterException);
        } else {
            onTaskSucceed();
        }
    }

    /**
     * EntryMetadata reads the outer task's cacheDirectory, appHash and appCacheDirectory, so it
     * can only be built after initialize.
     */
    class EntryMetadata {
        final String entryName;
        final CacheManifest.Entry entry;
        final String outputFilename;
        final File outputFile;
        final String remoteAbsoluteUrl;
        final String absoluteUrl;

        EntryMetadata(String entryName) throws CacheManifestParseException, IOException {
            this.entryName = entryName;
            this.entry = appCacheManifest.getCacheSectionEntries().get(entryName);
            // The stored file name comes from Utils rather than from the URL. The same name is
            // written to the data source as the row's file name.
            this.outputFilename = Utils.generateUniqueFileHash(cacheDirectory, appHash);
            this.outputFile = new File(appCacheDirectory, outputFilename);
            // The normalized URL is the key saved in the data source. The raw absoluteUrl below is
            // used for the download and for CacheUpdateTask's lookup.
            this.remoteAbsoluteUrl = UrlUtils.normalizeUrl(appCacheManifest.getEntryAbsolutePath(entry));
            this.absoluteUrl = appCacheManifest.getEntryAbsolutePath(entry);
        }
    }

    void initialize() throws IOException {
        // The data source is opened first because createApplicationCacheDirectory receives it.
        openDataSource();
        cacheDirectory = Utils.getCacheDirectory(context);
        appCacheDirectory = Utils.createApplicationCacheDirectory(dataSource, appCacheManifest, cacheDirectory);
        // The directory name serves as appHash, which keeps the cacheDirectory/appHash/fileHash
        // paths used by Operations consistent.
        appHash = appCacheDirectory.getName();
    }

    /**
     * This is an override point; CacheUpdateTask adds removal of the previous cache here.
     */
    protected void onTaskSucceed() {
        appCacheListener.onSuccess();
    }

    protected void persistEntry(final EntryMetadata entryMetadata, final Listener listener) throws IOException {
        EntryDownloadTask.Listener downloadListener = new EntryDownloadTask.Listener() {
            @Override
            public void downloadFailed(Exception e) {
                // These callbacks run on pool threads, so they only go through the synchronized
                // Listener.
                listener.onEntryUpdateFailed(e);
            }

            @Override
            public void downloadSucceeded(String hash) {
                // On success, the hash reported by the download is stored with the normalized URL.
                listener.onEntryUpdateFinished(entryMetadata.outputFilename, entryMetadata.remoteAbsoluteUrl, hash);
            }
        };

        executorService.submit(new EntryDownloadTask(fileRequester, entryMetadata.absoluteUrl,
                entryMetadata.outputFile, resourceDownloadTimeout, downloadListener));
    }

    /**
     * One instance is shared by all pool threads, and its synchronized methods serialize the
     * counter, the first-error slot and the data-source writes.
     */
    class Listener {
        private final int cacheEntryCount;
        private volatile Exception updaterException;
        /**
         * Only successes are counted, so progress reaches cacheEntryCount only when every entry
         * succeeds.
         */
        private int updatedEntryCount;

        Listener(int cacheEntryCount) {
            this.cacheEntryCount = cacheEntryCount;
            this.updatedEntryCount = 0;
        }

        synchronized Exception getException() {
            return updaterException;
        }

        synchronized void onEntryUpdateFailed(Exception e) {
            ALog.w(TAG, "Updating entry failed due to error: " + e.getMessage());
            if (updaterException == null) {
                updaterException = e;
            }
        }

        synchronized void onEntryUpdateFinished(String outputFilename, String remoteAbsoluteUrl, String fileHash) {
            updatedEntryCount++;
            // Progress is reported before the row is written, while the lock is held. A write that
            // then fails has still been counted, for example as 4 of 10.
            appCacheListener.onProgress(updatedEntryCount, cacheEntryCount);
            try {
                dataSource.addEntry(outputFilename, remoteAbsoluteUrl, fileHash, appHash);
            } catch (Exception e) {
                // A failed database write is logged and fails the task.
                ALog.e(TAG, "Cannot save downloaded cache-manifest entry due to: ", e);
                // The write failure becomes the task error only if no earlier error was recorded.
                onEntryUpdateFailed(e);
            }
        }
    }

}
