/*
 * Allocates per-application cache directories and per-file names under a root cache directory.
 * createApplicationCacheDirectory draws HashUtils.generateHash(32) values until one names no
 * existing entry under the root, records it with the manifest URL through DataSource, then creates
 * the directory. generateUniqueFileHash does the same for files inside an app directory and
 * creates an empty file as it goes. The DataSource must be opened before use, since
 * addCacheableApplication writes through its database.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache;

import android.content.Context;

import com.lanritec.mobile.applicationmanager.appcache.CacheManifest;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.sqlite.DataSource;
import com.lanritec.mobile.utils.HashUtils;

import java.io.File;
import java.io.IOException;

public class Utils
{
	/**
	 * Serializes the existence check and file creation in generateUniqueFileHash across threads;
	 * generateUniqueAppHash does not take it.
	 */
	private static final Object CACHE_DIRECTORY_LOCK = new Object();

	private Utils()
	{
		throw new UnsupportedOperationException("Instantiating utility class");
	}

	public static File createApplicationCacheDirectory(final DataSource dataSource, final CacheManifest manifest, final File cacheDirectoryRoot) throws IOException
	{
		String appHash = generateUniqueAppHash(cacheDirectoryRoot);
		dataSource.addCacheableApplication(appHash, manifest.getUrl());
		return createDirectory(new File(cacheDirectoryRoot, appHash));
	}

	private static File createDirectory(final File directory) throws IOException
	{
		// mkdirs returns false when the directory already exists, so that case fails only if it is
		// still missing or is not writable.
		if (!directory.mkdirs())
		{
			if (!directory.exists())
			{
				throw new IOException("Cannot find AppCache directory " + directory.getAbsolutePath() + ".");
			}
			else if (!directory.canWrite())
			{
				throw new IOException("Cannot write to AppCache directory.");
			}
		}
		return directory;
	}

	public static String generateUniqueAppHash(final File cacheDirectoryRoot)
	{
		boolean unique = false;
		String hash = null;
		do
		{
			hash = HashUtils.generateHash(32);
			File file = new File(cacheDirectoryRoot, hash);
			if (!file.exists())
			{
				unique = true;
			}
		} while (!unique);
		return hash;
	}

	/**
	 * Inside the lock the file is created whether or not it existed, so a returned hash names a
	 * file that now exists under the app's directory; on a clash the loop draws again, and
	 * createNewFile throws IOException if the app directory is missing.
	 */
	public static String generateUniqueFileHash(final File cacheDirectoryRoot, String appHash) throws IOException
	{
		boolean unique = false;
		String hash = null;
		do
		{
			hash = HashUtils.generateHash(32);
			synchronized (CACHE_DIRECTORY_LOCK)
			{
				File file = new File(cacheDirectoryRoot, appHash + "/" + hash);
				if (!file.exists())
				{
					unique = true;
				}
				file.createNewFile();
			}
		} while (!unique);
		return hash;
	}

	public static File getCacheDirectory(Context context) throws IOException
	{
		// getDir creates the private "HCAppCache" directory when needed, so createDirectory here
		// only checks that it exists and is writable.
		return createDirectory(context.getDir("HCAppCache", Context.MODE_PRIVATE));
	}
}
