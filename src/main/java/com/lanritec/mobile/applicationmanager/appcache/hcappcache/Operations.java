/*
 * Static helpers that map app and file hashes to files under the cache directory and remove an
 * application's cache. Each helper opens the DataSource if it is closed before using it. Removal
 * by manifest resolves the manifest URL to an app hash and then removes by hash. Removal by hash
 * deletes the data-source rows first, then the files and the directory, reporting progress to an
 * optional listener.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache;

import android.content.Context;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.applicationmanager.appcache.AppCache;
import com.lanritec.mobile.applicationmanager.appcache.CacheManifest;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.sqlite.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class Operations {

    private Operations() {
        throw new UnsupportedOperationException("Instantiating utility class");
    }

    public static File getCachedFileForHash(Context context, String appHash, String fileHash) throws IOException {
        // Files are laid out as cacheDirectory/appHash/fileHash, and a missing file returns null
        // instead of a File.
        File file = new File(Utils.getCacheDirectory(context), appHash  + "/" + fileHash);
        return (!file.exists()) ? null : file;
    }

    public static Map<String, HashedFileDescriptor> getCachedFilesForApplication(DataSource dataSource, String appHash) {
        if (!dataSource.isOpen()) {
            dataSource.open();
        }
        return dataSource.getCachedFilesForApplication(appHash);
    }

    public static void removeCacheForManifest(Context context, DataSource dataSource, CacheManifest manifest,
                                              final AppCache.Listener listener) throws Exception {
        if (!dataSource.isOpen()) {
            dataSource.open();
        }
        String appHash = dataSource.getAppHashForManifestUrl(manifest.getUrl());
        if (appHash == null) {
            // With no app hash there is nothing to delete, so 1 of 1 is reported and the listener
            // still sees completion.
            if (listener != null) listener.onProgress(1, 1); // progress always done
        } else {
            removeCacheForManifest(context, dataSource, appHash, listener);
        }
    }

    public static void removeCacheForManifest(Context context, DataSource dataSource, String appHash, final AppCache.Listener listener) throws Exception {
        if (!dataSource.isOpen()) {
            dataSource.open();
        }
        // Rows are deleted before the files, so if a file deletion later throws, the rows are
        // already gone.
        dataSource.removeCacheableApplication(appHash);
        
        File cacheDirectory = new File(Utils.getCacheDirectory(context), appHash);
        if (!cacheDirectory.exists()) {
            ALog.w("Operations", "Application cache directory does not exist.");
            
            if (listener != null) listener.onProgress(1, 1); // progress always done
        } else { 
            if (!cacheDirectory.isDirectory()) {
                throw new Exception("Application cache directory corrupted.");
            }
            
            File[] files = cacheDirectory.listFiles();
            // The total is the file count plus two: one step for the start and one for the
            // directory. For example, 3 files report 1/5, then 2/5 to 4/5, then 5/5; an empty
            // directory reports 1/2, then 2/2.
            final int allItemsCount = (files != null ? files.length:0) + 2; // update at least once
            if (listener != null) listener.onProgress(1, allItemsCount);
            
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    // Only direct children are deleted, and File.delete returns false for a
                    // non-empty subdirectory, which throws here.
                    if (!file.delete()) {
                        throw new Exception("Could not empty cache directory: could not delete "+file.getPath());
                    } else {
                        if (listener != null) listener.onProgress(i + 2, allItemsCount);
                    }
                }
            }
    
            // This deletion succeeds only if every child was removed above.
            if (!cacheDirectory.delete()) {
                throw new Exception("Could not delete cache directory.");
            } else {
                if (listener != null) listener.onProgress(allItemsCount, allItemsCount);
            }
        }
    }
}
