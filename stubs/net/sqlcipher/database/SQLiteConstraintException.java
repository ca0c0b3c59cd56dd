// Stand-in for SQLCipher for Android (net.sqlcipher): see stubs/net/sqlcipher/SQLException.java.
package net.sqlcipher.database;

public class SQLiteConstraintException extends SQLiteException {
    public SQLiteConstraintException(String message) {
        super(message);
    }
}
