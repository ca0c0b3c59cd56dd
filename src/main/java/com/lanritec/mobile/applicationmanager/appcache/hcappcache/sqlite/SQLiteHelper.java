/*
 * Creates and migrates the two-table AppCache schema in the private "HCAppCache" database at
 * schema version 3. Tables can be built with a name suffix, so an upgrade can build a fresh copy
 * beside the live tables, copy rows across, drop the old ones and rename the copy into place.
 * onCreate builds the unsuffixed tables with the url index. onUpgrade chooses between that
 * migration and a plain drop and recreate.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanritec.commontools.androidlogger.ALog;

public class SQLiteHelper extends SQLiteOpenHelper
{
	private void addIndex(final SQLiteDatabase database, final String tableNameSuffix)
	{
		// The index name is fixed rather than suffixed, and SQLite index names must be unique
		// within the database, so only one idx_url can exist at a time.
		String sql = "create index idx_url on cache_entries" + tableNameSuffix + "(url);";
		ALog.d("hcappcache.sqlite.SQLiteHelper", "SQL : " + sql);
		database.execSQL(sql);
	}

	private void copyData(final SQLiteDatabase database, final String fromTableNameSuffix, final String toTableNameSuffix)
	{
		ALog.d("hcappcache.sqlite.SQLiteHelper", "Moving data between AppCache tables (from '" + fromTableNameSuffix + "' to '"
																	+ toTableNameSuffix + "'...");
		// Apps are copied before entries so the app rows that the entries' foreign key refers to
		// are already present.
		String sql = "insert into cache_apps" + toTableNameSuffix + " (app_hash, cachemanifest_url) " + "SELECT app_hash, "
																	+ "cachemanifest_url " + "FROM cache_apps" + fromTableNameSuffix + ";";
		ALog.d("hcappcache.sqlite.SQLiteHelper", sql);
		database.execSQL(sql);
		// content_type is not in the column list, so migrated entries get a null content type.
		sql = "insert into cache_entries" + toTableNameSuffix + " (file_hash, url, app_hash) " + "SELECT file_hash, " + "url, "
																	+ "app_hash " + "FROM cache_entries" + fromTableNameSuffix + ";";
		ALog.d("hcappcache.sqlite.SQLiteHelper", sql);
		database.execSQL(sql);
		ALog.d("hcappcache.sqlite.SQLiteHelper", "...done moving data.");
	}

	private void createTables(final SQLiteDatabase database, final String tableNameSuffix)
	{
		createTables(database, tableNameSuffix, true);
	}

	private void createTables(final SQLiteDatabase database, final String tableNameSuffix, final boolean includeIndex)
	{
		ALog.d("hcappcache.sqlite.SQLiteHelper", "Creating AppCache tables...");
		String sql = "create table " + "cache_apps" + tableNameSuffix + " (app_hash text primary key,"
																	+ "cachemanifest_url text not null);";
		ALog.d("hcappcache.sqlite.SQLiteHelper", "SQL : " + sql);
		database.execSQL(sql);
		// file_hash as primary key ties each file to one entry; the foreign key targets the
		// cache_apps table with the same suffix.
		sql = "create table cache_entries" + tableNameSuffix + " (file_hash text primary key," + "url text not null," + "content_type text, "
																	+ "app_hash text not null," + "foreign key(app_hash) "
																	+ "references cache_apps" + tableNameSuffix + "(app_hash));";
		ALog.d("hcappcache.sqlite.SQLiteHelper", "SQL : " + sql);
		database.execSQL(sql);
		if (includeIndex)
		{
			addIndex(database, tableNameSuffix);
		}
		ALog.d("hcappcache.sqlite.SQLiteHelper", "...done creating tables.");
	}

	private void dropTables(final SQLiteDatabase database, final String tableNameSuffix)
	{
		ALog.d("hcappcache.sqlite.SQLiteHelper", "Dropping AppCache tables...");
		// Entries are dropped first because that table references cache_apps.
		database.execSQL("drop table if exists cache_entries" + tableNameSuffix + ";");
		database.execSQL("drop table if exists cache_apps" + tableNameSuffix + ";");
		ALog.d("hcappcache.sqlite.SQLiteHelper", "...done dropping tables.");
	}

	private void renameTables(final SQLiteDatabase database, final String fromTableNameSuffix, final String toTableNameSuffix)
	{
		ALog.d("hcappcache.sqlite.SQLiteHelper", "Renaming AppCache tables (changing suffix from '" + fromTableNameSuffix + "' to '"
																	+ toTableNameSuffix + "'...");
		database.execSQL("alter table " + "cache_entries" + fromTableNameSuffix + " rename to cache_entries" + toTableNameSuffix + ";");
		database.execSQL("alter table " + "cache_apps" + fromTableNameSuffix + " rename to cache_apps" + toTableNameSuffix + ";");
		ALog.d("hcappcache.sqlite.SQLiteHelper", "...done renaming tables.");
	}

	public SQLiteHelper(Context context)
	{
		// SQLiteOpenHelper compares version 3 with the stored version to decide whether onCreate
		// or onUpgrade runs.
		super(context, "HCAppCache", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createTables(db, "");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Single-step upgrades migrate the data through temporary tables; any other change recreates the schema
		if ((oldVersion == 1 && newVersion == 2) || (oldVersion == 2 && newVersion == 3))
		{
			// The index is left out because idx_url still exists on the old cache_entries table
			// until that table is dropped, so creating it here would fail.
			createTables(db, "_2", false);
			copyData(db, "", "_2");
			// Dropping the old tables also removes the old idx_url, which frees the name for
			// addIndex below.
			dropTables(db, "");
			renameTables(db, "_2", "");
			// The index is rebuilt only after the rename, so it is created on the final
			// cache_entries table.
			addIndex(db, "");
		}
		else
		{
			// Any other step, for example 1 to 3, skips migration and discards all cached app and
			// entry rows before recreating empty tables.
			dropTables(db, "");
			createTables(db, "");
		}
	}
}
