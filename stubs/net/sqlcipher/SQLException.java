// Stand-in for SQLCipher for Android (net.sqlcipher), whose native library cannot load on this
// host. The stand-in keeps data in plain android.database.sqlite databases.
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
    public SQLException(String message) {
        super(message);
    }
}
