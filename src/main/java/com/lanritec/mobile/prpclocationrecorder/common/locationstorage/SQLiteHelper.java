/*
 * Creates the schema for the location database at version 1. There are two tables,
 * Attributes_Table and Locations. Each has an autoincrement _id and a TEXT Attributes_ID column,
 * and Locations also holds a TEXT Location column. Any version change refuses to upgrade and
 * throws UnsupportedOperationException.
 */
package com.lanritec.mobile.prpclocationrecorder.common.locationstorage;

import android.content.Context;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.sqlstorage.impl.DatabaseOpenHelper;

import net.sqlcipher.database.SQLiteDatabase;

public class SQLiteHelper extends DatabaseOpenHelper {
	
	private static final String LOG_TAG = "SQLiteHelper";

	SQLiteHelper(Context context, String databasePath) {
		super(context, databasePath, null, 1);
	}
	
	private void createAttributesTable(SQLiteDatabase db, String tableName){
		// IF NOT EXISTS lets the statement run again on an existing file without error.
		String createQueryWithFields = "CREATE TABLE IF NOT EXISTS "+tableName+" ("+"_id"+" INTEGER PRIMARY KEY AUTOINCREMENT, "
				+"Attributes_ID"+" TEXT ); ";
		ALog.d(LOG_TAG, "onCreate: " + createQueryWithFields);
		db.execSQL(createQueryWithFields);
	}
	
	private void createLocationsTable(SQLiteDatabase db, String tableName){
		String createQueryWithFields = "CREATE TABLE IF NOT EXISTS "+tableName+" ("+"_id"+" INTEGER PRIMARY KEY AUTOINCREMENT, "+"Location"+" TEXT, "+ 
				"Attributes_ID"+" TEXT ); ";
		ALog.d(LOG_TAG, "onCreate: " + createQueryWithFields);
		db.execSQL(createQueryWithFields);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAttributesTable(db, "Attributes_Table");
		createLocationsTable(db, "Locations");
	}
	
	private void upgradeToVersion2(){
		throw new UnsupportedOperationException("TrackerLocations database upgrade not possible");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any differing version reaches the throw in upgradeToVersion2, so a version bump needs
		// real upgrade code first.
		if(oldVersion != newVersion){
			//This file doesn't allow updates.
			upgradeToVersion2(); 
		}
	}

}
