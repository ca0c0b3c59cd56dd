/*
 * Keeps recorded locations and their attribute rows in an encrypted SQLCipher database under the
 * app's files directory. The constructor injects the key storage, then opens the file with a key
 * that is created on first use. locations() hands back all location rows and remembers the highest
 * location id and its attribute id. deleteAlreadyReadData() then uses those ids to remove what was
 * read. Each public method is synchronized on the instance. All of them except deleteDatabase
 * first check that the database is open, and return null or -1 when it is closed.
 */
package com.lanritec.mobile.prpclocationrecorder.common.locationstorage;

import android.content.ContentValues;
import android.content.Context;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.keyprovider.keymanagement.PrivateKeyDeletedException;
import com.lanritec.mobile.commons.KeyStorage;
import com.lanritec.mobile.di.ContainerInjector;

import java.io.File;

import javax.inject.Inject;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class LocationsDatabase {
	
	private final static String LOG_TAG = "LocationsDatabase";
	
	@Inject
	KeyStorage secureKeyStorage;

	private SQLiteDatabase db;
    /**
     * Both ids start at -1, meaning nothing has been read yet. Only locations() sets them, and
     * deleteAlreadyReadData() reads them.
     */
    private long latestReadLocationId = -1;
    private long latestReadLocationAttributeId = -1;
	
	LocationsDatabase(Context context, String databaseName){
		// Injection must come first: databaseEncryptionKey() below uses secureKeyStorage, which is
		// null until this call fills it.
		ContainerInjector.getInstance().inject(this);

		SQLiteHelper dbHelper = new SQLiteHelper(context, LocationsDatabase.databasePath(context, databaseName));
		db = dbHelper.getWritableDatabase(databaseEncryptionKey());
	}

	/**
	 * Makes sure a key exists under a fixed name, creating it on first use, then returns it. A
	 * null key or a deleted private key ends in SQLiteException, so the constructor fails instead
	 * of opening the file.
	 */
	private String databaseEncryptionKey() {
		if (!secureKeyStorage.isKeyAvailable("com.lanritec.mobile.prpclocationrecorder.databaseEncryptionKey")){
			secureKeyStorage.createKey("com.lanritec.mobile.prpclocationrecorder.databaseEncryptionKey");
		}

		try {
			String databaseEncryptionKey = secureKeyStorage.getKey("com.lanritec.mobile.prpclocationrecorder.databaseEncryptionKey");
			if (databaseEncryptionKey != null){
				return databaseEncryptionKey;
			}
		} catch (PrivateKeyDeletedException e) {
			ALog.e(LOG_TAG, "Not possible to retrieve location recorder database encryption key due to : " + e);
			throw new SQLiteException(e.getMessage());
		}

		throw new SQLiteException("Not possible to retrieve location recorder database encryption key.");
	}

    private static String databasePath(Context context, String databaseName){
        String filesDirPath = context.getFilesDir().getAbsolutePath();
        // For a name "trips" this gives <filesDir>/locationsRecorderDBs/trips.db.
        String dbPath = filesDirPath+"/locationsRecorderDBs/"+databaseName+".db";
        return dbPath;
    }

	public synchronized Cursor attributes(){
		if(!db.isOpen()) {
			ALog.w(LOG_TAG, "Cannot retrieve location attributes. Database is closed.");
			return null;
		}

		// Returns every attribute row, lowest _id first; the caller owns the cursor and must close
		// it.
		return db.query("Attributes_Table", null,
				null,  null,
				null, null,
				"_id");
	}
	
	/**
	 * Removes the location rows that the last locations() read; with no prior read both ids stay
	 * -1 and nothing is deleted. Returns -1 only when the database is closed.
	 */
	public synchronized int deleteAlreadyReadData() {
		if(!db.isOpen()) {
			ALog.w(LOG_TAG, "Cannot delete already read data. Database is closed.");
			return -1;
		}

		// Every location read goes, the latest one too: with latest id 10 rows 1 to 10 go.
		if(latestReadLocationId != -1){
			db.delete("Locations", "_id" + " <= ?", new String[] { Long.toString(latestReadLocationId) });
		}

		if(latestReadLocationAttributeId != -1){
			// Attribute rows go by _id, compared with the recorded Attributes_ID minus one: a
			// recorded 10 removes rows with _id 1 to 8.
			db.delete("Attributes_Table", "_id" + " < ?", new String[] { Long.toString(latestReadLocationAttributeId-1)});
		}

		return 0;
	}
	
	public synchronized int deleteDatabase(){
		//close the db first
		db.close();
		//now delete the file
		File file = new File(db.getPath());
		// The method returns 1 whether or not the file was removed; a failed delete is only
		// logged.
		if(!file.delete()){
			ALog.d(LOG_TAG, "Unable to delete database");
		}
		return 1;	
	}

	public synchronized Cursor locations(){
		Cursor cursor = null;
		
		if(!db.isOpen()) {
			ALog.w(LOG_TAG, "Cannot retrieve locations. Database is closed.");
			return null;
		}
		
		cursor = db.query("Locations", null,
												null,  null,
												null, null,
												"_id");

		try{
			// Moving to the last row reads the highest _id, because the query orders by _id
			// ascending.
			boolean hasRows = cursor.moveToLast();
			int locationIdColumnIndex = cursor.getColumnIndex("_id");
			int locationAttributeColumnIndex = cursor.getColumnIndex("Attributes_ID");
			// With no rows, or with a column missing, the ids from any earlier read are kept
			// unchanged.
			if(!hasRows || locationIdColumnIndex == -1 || locationAttributeColumnIndex == -1){
				return cursor;
			}
			latestReadLocationId = cursor.getLong(locationIdColumnIndex);
			latestReadLocationAttributeId = cursor.getLong(locationAttributeColumnIndex);
		}
		finally{
			// Runs on every path, so the caller always gets the cursor before its first row and
			// can loop with moveToNext().
			cursor.moveToPosition(-1);
		}
		return cursor;
	}
	
	public synchronized long putAttributes(ContentValues values){
    	long returnValue = -1;
    	if(!db.isOpen()) {
    		ALog.w(LOG_TAG, "Cannot put location attributes. Database is closed.");
        	return returnValue;
        } 
    	
    	// Returns the new row id, or -1 when the insert fails.
    	returnValue = db.insert("Attributes_Table", null,	values);
    	if(returnValue == -1)
    		ALog.w(LOG_TAG, "Error while trying to store tracker attributes in database.");
    	
    	return returnValue;
    	
    }
	
    public synchronized long putLocation(ContentValues values) {
    	long returnValue = -1;
    	if(!db.isOpen()) {
    		ALog.w(LOG_TAG, "Cannot save location. Database is closed.");
    		return returnValue;
    	} 
    	
    	returnValue = db.insert("Locations", null, values);
    	if(returnValue == -1)
    		ALog.w(LOG_TAG, "Error while trying to store tracker location in db.");
    	
    	return returnValue;
    }

}
