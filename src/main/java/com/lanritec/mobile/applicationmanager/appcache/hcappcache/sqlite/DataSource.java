/*
 * Wraps the AppCache SQLite database that SQLiteHelper creates. cache_apps maps an app hash to its
 * manifest URL, and cache_entries maps each cached file hash to its URL, content type and owning
 * app hash. open must be called before any insert, query or delete, since those go through the
 * database field it sets, and close releases it. Callers look up an app's hash by manifest URL,
 * then load its files keyed by URL.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.applicationmanager.appcache.hcappcache.HashedFileDescriptor;

import java.util.HashMap;
import java.util.Map;

public class DataSource
{
	/**
	 * Null until open() runs; isOpen checks this before asking the database.
	 */
	private SQLiteDatabase database;

	private SQLiteHelper helper;

	public DataSource(Context context)
	{
		this.helper = new SQLiteHelper(context);
	}

	public void addCacheableApplication(final String appHash, final String cacheManifestUrl)
	{
		ALog.d("hcappcache.sqlite.DataSource", "Adding cacheable application, hash=" + appHash + ", cacheManifestUrl=" + cacheManifestUrl
																	+ ".");
		ContentValues values = new ContentValues();
		values.put("app_hash", appHash);
		values.put("cachemanifest_url", cacheManifestUrl);
		// SQLiteDatabase.insert reports an error by returning -1, so a duplicate app_hash primary
		// key leaves the table unchanged without an exception here.
		this.database.insert("cache_apps", null, values);
	}

	public void addEntry(final String fileHash, final String url, final String contentType, final String appHash)
	{
		ALog.d("hcappcache.sqlite.DataSource", "Adding cache entry fileHash=" + fileHash + ", url=" + url + ", on behalf of appHash="
																	+ appHash);
		ContentValues values = new ContentValues();
		values.put("file_hash", fileHash);
		values.put("url", url);
		values.put("content_type", contentType);
		values.put("app_hash", appHash);
		// As with apps, a duplicate file_hash primary key makes insert return -1 and adds no row.
		this.database.insert("cache_entries", null, values);
	}

	public void close()
	{
		this.database.close();
	}

	public String getAppHashForManifestUrl(final String cacheManifestUrl)
	{
		ALog.d("hcappcache.sqlite.DataSource", "Retrieving cache appHash for url=" + cacheManifestUrl);
		String appHash = null;
		// cachemanifest_url is not unique in the schema, so if several rows match, only the first
		// returned row is used; with no match, null is returned.
		Cursor cursor = this.database.query("cache_apps", new String[] { "app_hash" }, "cachemanifest_url = ?",
																	new String[] { String.valueOf(cacheManifestUrl) }, null, null, null);
		try
		{
			if (cursor.moveToFirst())
			{
				appHash = cursor.getString(0);
			}
		}
		finally
		{
			cursor.close();
		}
		return appHash;
	}

	public Map<String, HashedFileDescriptor> getCachedFilesForApplication(final String appHash)
	{
		ALog.d("hcappcache.sqlite.DataSource", "Retrieving cached files for appHash=" + appHash);
		Map<String, HashedFileDescriptor> map = new HashMap<String, HashedFileDescriptor>();
		Cursor cursor = this.database.query("cache_entries", new String[] { "url", "file_hash", "content_type" }, "app_hash = ?",
																	new String[] { String.valueOf(appHash) }, null, null, null);
		try
		{
			// Keyed by url, which the schema does not make unique within an app, so a later row
			// with the same url replaces an earlier one in the map.
			while (cursor.moveToNext())
			{
				map.put(cursor.getString(0), new HashedFileDescriptor(cursor.getString(1), cursor.getString(2)));
			}
		}
		finally
		{
			cursor.close();
		}
		return map;
	}

	public boolean isOpen()
	{
		return this.database != null && this.database.isOpen();
	}

	public void open()
	{
		// On first open, getWritableDatabase runs SQLiteHelper.onCreate, or onUpgrade when the
		// stored version is older.
		this.database = this.helper.getWritableDatabase();
	}

	public void removeCacheableApplication(final String appHash)
	{
		ALog.d("hcappcache.sqlite.DataSource", "Removing cacheable application, hash=" + appHash);
		// Entries are deleted first, matching the foreign key from cache_entries to cache_apps, so
		// between the two deletes no entry points at a removed app row.
		this.database.delete("cache_entries", "app_hash = ?", new String[] { String.valueOf(appHash) });
		this.database.delete("cache_apps", "app_hash = ?", new String[] { String.valueOf(appHash) });
	}
}
