/*
 * Puts a SQLCipher database behind the DatabaseConnection interface. Each operation first checks
 * that the database is open and throws SQLException "Database is closed." if it is not.
 * endTransaction is the exception: when the database is closed or no transaction is active, it
 * does nothing. Transactions follow the usual order of beginTransaction, setTransactionSuccessful,
 * then endTransaction, which commits only if setTransactionSuccessful was called.
 */
package com.lanritec.mobile.prpcclientstore.storage.encrypted;

import com.lanritec.mobile.prpcclientstore.storage.DatabaseConnection;
import com.lanritec.mobile.prpcclientstore.storage.SQLiteStatement;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class EncryptedDatabaseConnection implements DatabaseConnection
{
	private SQLiteDatabase encryptedDb;
	
	public EncryptedDatabaseConnection(SQLiteDatabase encryptedDb)
	{
		this.encryptedDb = encryptedDb;
	}
	
	public void beginTransaction()
	{
		if (encryptedDb.isOpen())
			encryptedDb.beginTransaction();
		else
			throw new SQLException("Database is closed.");
	}

	/**
	 * The compiled SQLCipher statement is wrapped so that callers see only the storage layer's
	 * SQLiteStatement.
	 */
	public SQLiteStatement compileStatement(String sql)
	{
		if (encryptedDb.isOpen())
			return new EncryptedDBStatement(encryptedDb.compileStatement(sql));
		else
			throw new SQLException("Database is closed.");
	}

	/**
	 * Safe to call from a finally block after a failure, because it neither throws on a closed
	 * database nor ends a transaction that was never begun.
	 */
	public void endTransaction()
	{
		if (encryptedDb.isOpen() && encryptedDb.inTransaction())
			encryptedDb.endTransaction();
	}

	public void execSQL(String sql)
	{
		if (encryptedDb.isOpen())
			encryptedDb.execSQL(sql);
		else
			throw new SQLException("Database is closed.");
	}

	public void execSQL(String sql, Object[] bindArgs)
	{
		if (encryptedDb.isOpen())
			encryptedDb.execSQL(sql, bindArgs);
		else
			throw new SQLException("Database is closed.");
	}

	public Cursor rawQuery(String sql, String[] selectionArgs)
	{
		if (encryptedDb.isOpen())
			return encryptedDb.rawQuery(sql, selectionArgs);
		else
			throw new SQLException("Database is closed.");
	}

	public void setTransactionSuccessful()
	{
		if (encryptedDb.isOpen())
			encryptedDb.setTransactionSuccessful();
		else
			throw new SQLException("Database is closed.");
	}
}
