package com.lanritec.mobile.prpcclientstore.storage;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.prpcclientstore.storage.encrypted.EncryptedDatabaseConnection;
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDB;
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDBException;
import com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl;

import javax.inject.Inject;

import lombok.SneakyThrows;

/**
 * Opens one shared encrypted database lazily and hands out a single wrapped connection until
 * reset() is called.
 */
public class StorageConnector {

    private DatabaseConnection dbConnection;
    private EncryptedDB databaseInstance;

    @Inject
    EncryptedDBResolverImpl encryptedDBResolver;

    public StorageConnector() {
        // Field injection runs here, so encryptedDBResolver is set before any getConnection call.
        ContainerInjector.getInstance().inject(this);
    }

    public DatabaseConnection getConnection() {
        return getConnection(true);
    }

    @SneakyThrows
    public DatabaseConnection getConnection(boolean compileStatementsByDefault) {
        // Both the database and the connection are cached; neither check is synchronized.
        if (databaseInstance == null) {
            try {
                databaseInstance = encryptedDBResolver.getDatabase ("ClientStoreDB",
                                                                    "1.0",
                                                                    true,
                                                                    false,
                                                                    null);
            } catch (EncryptedDBException e) {
                // Resolver failures are rethrown as SQLStorageException, which @SneakyThrows lets
                // escape without a throws clause.
                throw new SQLStorageException(e);
            }
        }
        // The flag only counts on the first call after creation or reset; later calls return the
        // cached connection whatever they pass.
        if(dbConnection == null) {
            dbConnection = new EncryptedDatabaseConnection(databaseInstance.getConnection(compileStatementsByDefault));
        }
        return dbConnection;
    }

    /**
     * Only drops the cached references; the next getConnection opens a fresh database instance.
     */
    public void reset() {
        databaseInstance = null;
        dbConnection = null;
    }

}
