// Stand-in for SQLCipher for Android (net.sqlcipher), whose native library cannot load on this
// host. The stand-in hands the work on to SQLite through org.xerial:sqlite-jdbc and keeps the data
// unencrypted; it gives android.database cursors filled from the results.
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
    public SQLException(String message) {
        super(message);
    }
}
