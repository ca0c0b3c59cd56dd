package com.lanritec.mobile.prpcclientstore.storage.dao;

import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;

/**
 * Unit of work run against a DAOProvider; subclasses override exactly one of the two methods.
 */
public abstract class DAOCommand<T> {

    /*
    * If only a command execution with no results is required, override this method
    * If a command execution with a return value is required, override the other method
    * Implement either executeForResult(DAOProvider) or execute(DAOProvider), not both.
    * */
    public void execute(DAOProvider daoProvider) throws SQLStorageException {
        // Reached when a subclass overrides neither method.
        throw new UnsupportedOperationException("Implement either execute or execute for results");
    }

    public T executeForResult(DAOProvider daoProvider) throws SQLStorageException {
        // Default path for commands without a result: delegates to execute and returns null.
        execute(daoProvider);
        return null;
    }
}
