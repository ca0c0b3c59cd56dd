// Stand-in for SQLCipher for Android (net.sqlcipher): see stubs/net/sqlcipher/SQLException.java.
package net.sqlcipher.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A compiled statement with its arguments bound from 1.
 */
public class SQLiteStatement {

    private final SQLiteDatabase database;
    private final PreparedStatement statement;

    SQLiteStatement(SQLiteDatabase database, PreparedStatement statement) {
        this.database = database;
        this.statement = statement;
    }

    /**
     * A null value is bound here as SQL NULL, unlike SQLCipher's bindString, which throws
     * IllegalArgumentException for null.
     */
    public void bindString(int index, String value) {
        bind(index, value);
    }

    public void bindDouble(int index, double value) {
        bind(index, value);
    }

    public void bindLong(int index, long value) {
        bind(index, value);
    }

    public void bindNull(int index) {
        bind(index, null);
    }

    void bind(int index, Object value) {
        try {
            statement.setObject(index, value);
        } catch (SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    /**
     * The row id of the inserted row, or -1 when no row was inserted.
     */
    public long executeInsert() {
        synchronized (database) {
            return executeUpdateDelete() > 0 ? database.lastInsertRowId() : -1;
        }
    }

    public int executeUpdateDelete() {
        synchronized (database) {
            try {
                return statement.executeUpdate();
            } catch (SQLException e) {
                throw SQLiteDatabase.translate(e);
            }
        }
    }

    public void close() {
        try {
            statement.close();
        } catch (SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }
}
