package com.lanritec.mobile.sqlstorage.encrypteddb;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SQL Encrypted Database interface.<p>
 * See {@link EncryptedDBResolver}
 */
public interface EncryptedDB {

    /**
     * Get access to the database. The database is opened or created only on the first call to this method, and kept open until
     * the database object is closed. After the database object is closed any subsequent call to this method
     * throws an exception.<p>
     *
     * @param isWritable - request a writable connection; if false a readable one is obtained
     * @return instance of Connection to the database
     * @throws EncryptedDBException if the database object is closed or if it is impossible to open the database.
     */
    SQLiteDatabase getConnection(boolean isWritable);

    /**
     * Get access to the database. The database is opened or created only on the first call to this method, and kept open until
     * the database object is closed. After the database object is closed any subsequent call to this method
     * throws an exception.<p>
     *
     * @return instance of Connection to the database
     * @throws EncryptedDBException if the database object is closed or if it is impossible to open the database.
     */
    SQLiteDatabase getConnection();

    /**
     * Version string this database object was created with, or the one last set through a version
     * change on the implementation.
     */
    String getVersion();
}
