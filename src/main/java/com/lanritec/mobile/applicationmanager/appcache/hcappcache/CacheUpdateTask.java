/*
 * Rebuilds an application cache from a reloaded manifest, reusing files from the previous cache
 * where an entry's id is unchanged. initialize extends the parent by finding the previous app hash
 * for the old manifest URL and loading that cache's URL-to-file map. For each entry, persistEntry
 * chooses between the parent's download and copyEntry, which submits a CopyStreamsTask to the same
 * pool and reports to the same Listener. On success the previous cache is deleted before the
 * listener is told; on failure the parent removes only the new cache.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.applicationmanager.appcache.AppCache;
import com.lanritec.mobile.applicationmanager.appcache.CacheManifest;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.impl.CopyStreamsTask;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.sqlite.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class CacheUpdateTask extends CacheCreateTask {
    private final static String TAG = CacheUpdateTask.class.getSimpleName();
    private final CacheManifest previousCacheManifest;
    /**
     * This map holds the previous cache's files keyed by URL, loaded once in initialize and read
     * by copyEntry on the caller thread.
     */
    private Map<String, HashedFileDescriptor> previousFileHashes;
    /**
     * This stays null when there is no previous manifest or the data source has no app hash for
     * its URL.
     */
    private String previousAppHash;

    CacheUpdateTask(String appId, CacheManifest previousCacheManifest, CacheManifest appCacheManifest,
                    int resourceDownloadTimeout, DataSource dataSource, AppCache.Listener appCacheListener) {
        super(appId, appCacheManifest, resourceDownloadTimeout, dataSource, appCacheListener);
        this.previousCacheManifest = previousCacheManifest;
    }

    private void copyEntry(final EntryMetadata entryMetadata, final Listener listener) throws IOException {
        ALog.d(TAG, "  Entry " + entryMetadata.absoluteUrl + " will be copied from previous application cache.");
        // Looks up by absoluteUrl; when the previous map lacks that key or the file is gone, the
        // entry is downloaded instead.
        HashedFileDescriptor previousDescriptor = previousFileHashes.get(entryMetadata.absoluteUrl);
        // The previous file is expected at cacheDirectory/previousAppHash/hash, and a missing file
        // yields null, which sends the entry to download.
        File previousFile = (previousDescriptor == null) ? null
                : Operations.getCachedFileForHash(context, previousAppHash, previousDescriptor.getHash());
        if (previousFile == null) {
            super.persistEntry(entryMetadata, listener);
            return;
        }
        // The stream is opened on the caller thread and handed to CopyStreamsTask, which runs on a
        // pool thread.
        FileInputStream inputStream = new FileInputStream(previousFile);
        CopyStreamsTask.Listener copyListener = new CopyStreamsTask.Listener() {
            @Override
            public void copyFailed(Exception e) {
                listener.onEntryUpdateFailed(e);
            }

            @Override
            public void copySucceeded() {
                // A copied entry is recorded with a null file hash, unlike downloaded entries,
                // which store the hash from the download.
                listener.onEntryUpdateFinished(entryMetadata.outputFilename, entryMetadata.remoteAbsoluteUrl, null);
            }
        };
        executorService.submit(new CopyStreamsTask(inputStream, entryMetadata.outputFile, copyListener));
    }

    // An entry can be reused only if both old and new entries carry the same id
    private boolean isEntryDownloadNecessary(CacheManifest.Entry newEntry, CacheManifest.Entry oldEntry) {
        String newEntryId = newEntry.id;
        // For example, old id "a" and new id "a" gives false, so the file is copied. If either id
        // is null, the old entry is missing, or the ids differ, the entry is downloaded.
        return (newEntryId == null || oldEntry == null || oldEntry.id == null
                || !oldEntry.id.equals(newEntryId));
    }

    @Override
    void initialize() throws IOException {
        super.initialize();
        // The previous cache is located through the old manifest's URL in the data source.
        previousAppHash = (previousCacheManifest != null) ?
                dataSource.getAppHashForManifestUrl(previousCacheManifest.getUrl()) : null;
        previousFileHashes = Operations.getCachedFilesForApplication(dataSource, previousAppHash);
    }

    @Override
    protected void onTaskSucceed() {
        // Old-cache removal runs only when a previous cache was found. A removal error is logged
        // and does not turn the update into a failure.
        if (previousAppHash != null) {
            try {
                Operations.removeCacheForManifest(context, dataSource, previousAppHash, null);
            } catch (Exception e) {
                ALog.e(TAG, "Unable to remove previous application-cache for app: <"
                                + appId + ">.", e
                );
            }
        }
        // The listener is told of success only after the previous cache removal has been
        // attempted.
        super.onTaskSucceed();
    }

    @Override
    protected void persistEntry(EntryMetadata entryMetadata, final Listener listener) throws IOException {
        // The old entry is looked up by the same entry name used as the key in the new manifest.
        CacheManifest.Entry previousEntry = ((previousCacheManifest == null) ? null:
                previousCacheManifest.getCacheSectionEntries().get(entryMetadata.entryName));

        if (isEntryDownloadNecessary(entryMetadata.entry, previousEntry)) {
            super.persistEntry(entryMetadata, listener);
        } else {
            copyEntry(entryMetadata, listener);
        }
    }
}
