/*
 * Wraps one DatabaseConnection. It compiles SQL into statements, binds positional arguments by
 * their Java type, and picks how to execute from a numeric type code. Compiled statements can be
 * cached by their exact SQL text in statementsMap, so a later call with the same text reuses the
 * same statement object and binds new values into it.
 */
package com.lanritec.mobile.prpcclientstore.storage.dao;

import android.database.Cursor;

import com.lanritec.mobile.prpcclientstore.storage.DatabaseConnection;
import com.lanritec.mobile.prpcclientstore.storage.SQLiteStatement;

import java.util.HashMap;
import java.util.Map;

public class DAO {
	private DatabaseConnection connection;

	public final Map<String,SQLiteStatement> statementsMap;

	public DAO(DatabaseConnection connection) {
		statementsMap = new HashMap<>();
		this.connection = connection;
	}

	/**
	 * Bind positions start at 1. String, Double, Long and Integer get typed binds, and every other
	 * value, including null, is bound as NULL. For example {"a", 5, null} gives bindString(1),
	 * bindLong(2, 5) and bindNull(3).
	 */
	private SQLiteStatement prepareSQLStatement(String query, Object[] bindObjects, boolean enabledBindCache) {
		SQLiteStatement sqLiteStatement = compileStatement(query, enabledBindCache);
		if (bindObjects != null) {
			int i = 1;
			for (Object object : bindObjects) {
				if (object instanceof String) {
					sqLiteStatement.bindString(i, (String)object);
				} else if (object instanceof Double) {
					sqLiteStatement.bindDouble(i, (Double)object);
				} else if (object instanceof Long) {
					sqLiteStatement.bindLong(i, (Long)object);
				} else if (object instanceof Integer) {
					sqLiteStatement.bindLong(i, ((Integer)object).longValue());
				} else {
					sqLiteStatement.bindNull(i);
				}
				i++;
			}
		}
		return sqLiteStatement;
	}

	protected SQLiteStatement compileStatement(String query, boolean enabledBindCache) {
		SQLiteStatement statement = null;
		// The cache is checked even when enabledBindCache is false, so a statement cached earlier
		// is still reused. Only new statements skip being stored.
		statement = statementsMap.get(query);
		if (statement == null) {
			statement = connection.compileStatement(query);
			if (enabledBindCache)
				statementsMap.put(query, statement);
		}
		return statement;
	}

	@Deprecated
	public long executeQuery(String query, Object bindObjects[], int type) {
		long id = -1;
		// Codes 105, 109 and 110 go straight to execSQL with no compiling or caching and return
		// -1. Every other code compiles the statement with caching on.
		switch (type) {
			case 105:
			case 109:
			case 110: {
				if (bindObjects != null) {
					connection.execSQL(query, bindObjects);
				} else {
					connection.execSQL(query);
				}
				break;
			}
			default:
				id = executeQuery(query, bindObjects, type, true);
				break;
		}
		return id;
	}

	@Deprecated
	public long executeQuery(String query, Object bindObjects[], int type, boolean enabledBindCache) {
		long id = -1;
		SQLiteStatement statement = prepareSQLStatement(query, bindObjects, enabledBindCache);
		// Code 102 returns the insert result and codes 103 and 104 return the update or delete
		// result. Any other code binds the arguments but runs nothing and returns -1.
		switch (type) {
			case 102: {
				id = statement.executeInsert();
				break;
			}
			case 103:
			case 104: {
				id = statement.executeUpdateDelete();
				break;
			}
		}
		return id;
	}

	public Cursor rawQuery(String query, String[] selectionArgs) {
		return connection.rawQuery(query, selectionArgs);
	}
}
