/*
 * Singleton that loads the SQLCipher native libraries once per instance; initialize is
 * synchronized so concurrent callers cannot both see initialized as false and load twice.
 */
package com.lanritec.mobile.commons.sql;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.sqlcipher.database.SQLiteDatabase;

@Singleton
public class SQLiteInitializer {

	private final Context context;

	private boolean initialized;

	@Inject
	public SQLiteInitializer(Context context) {
		this.context = context;
	}

	/**
	 * Initializes SQLite libraries.
	 */
	public synchronized void initialize() {
		if (!initialized) {
			SQLiteDatabase.loadLibs(context);
			initialized = true;
		}
	}
}
