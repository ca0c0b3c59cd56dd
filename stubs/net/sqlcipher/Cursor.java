// Stand-in for SQLCipher for Android (net.sqlcipher): see stubs/net/sqlcipher/SQLException.java.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
