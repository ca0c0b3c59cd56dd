package com.lanritec.mobile.prpcclientstore.storage;

import com.lanritec.mobile.prpcclientstore.storage.dao.DAOCommand;
import com.lanritec.mobile.prpcclientstore.storage.dao.DAOProvider;

/**
 * Orchestrates the work of DAO components in transactions.
 */
public class DAOManager extends DAOProvider
{
    /**
     * The DAOs come from DAOProvider and share this connector with the transactions below.
     */
    public DAOManager(StorageConnector storageConnector)
    {
        super(storageConnector);
    }

    /**
     * Execute a command in a database transaction control. Commands utilize any combination of DAO objects available
     * via getters in self.
     *
     * @param command A command object that should inherit {@link DAOCommand} or it's descendant.
     */
    public <T> T transaction(DAOCommand<T> command) throws SQLStorageException
    {
        // All DAO work inside the command must use this same connection, or it runs outside the
        // transaction.
        DatabaseConnection connection = storageConnector.getConnection(true);

        connection.beginTransaction();
        try
        {
            // If the command throws, the transaction is never marked successful, so endTransaction
            // rolls it back.
            T result = command.executeForResult(this);

            connection.setTransactionSuccessful();

            return result;
        }
        finally
        {
            // Always closes the transaction, which commits only if it was marked successful.
            connection.endTransaction();
        }
    }
}
