/*
 * Adapts a SQLCipher statement to the storage layer's SQLiteStatement interface by passing every
 * bind and execute call straight to the wrapped statement.
 */
package com.lanritec.mobile.prpcclientstore.storage.encrypted;

import com.lanritec.mobile.prpcclientstore.storage.SQLiteStatement;

public class EncryptedDBStatement implements SQLiteStatement 
{
	private net.sqlcipher.database.SQLiteStatement encryptedStatement;
	
	/**
	 * Package-private, so instances come from this package, such as
	 * EncryptedDatabaseConnection.compileStatement.
	 */
	EncryptedDBStatement(net.sqlcipher.database.SQLiteStatement encryptedStatement)
	{
		this.encryptedStatement = encryptedStatement;
	}
	
	@Override
	public void bindDouble(int index, double value) 
	{
		encryptedStatement.bindDouble(index, value);
	}

	@Override
	public void bindLong(int index, long value) 
	{
		encryptedStatement.bindLong(index, value);
	}

	@Override
	public void bindNull(int index) 
	{
		encryptedStatement.bindNull(index);
	}

	@Override
	public void bindString(int index, String value) 
	{
		encryptedStatement.bindString(index, value);
	}

	@Override
	public long executeInsert() 
	{
		return encryptedStatement.executeInsert();
	}

	@Override
	public long executeUpdateDelete() 
	{
		return encryptedStatement.executeUpdateDelete();
	}
}
