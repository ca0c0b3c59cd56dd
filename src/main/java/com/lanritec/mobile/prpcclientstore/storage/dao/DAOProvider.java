/*
 * Hands out one DAO of each kind, built lazily, all sharing the connection taken from the
 * StorageConnector on the first getter call. The getters are synchronized; reset is not. reset
 * drops the connection and the DAOs, so the next getter fetches a connection again. Unless the
 * StorageConnector was reset as well, it returns the same cached connection object.
 */
package com.lanritec.mobile.prpcclientstore.storage.dao;

import com.lanritec.mobile.prpcclientstore.storage.DatabaseConnection;
import com.lanritec.mobile.prpcclientstore.storage.StorageConnector;

import java.util.HashMap;
import java.util.Map;

public class DAOProvider {

    protected StorageConnector storageConnector;

    private DatabaseConnection connection;
    private OfflineStorageDAO offlineStorageDAO;
    private SchemaInfoDAO schemaInfoDAO;
    private CustomTablesMetadataDAO customTablesMetadataDAO;
    private SynchronizationInfoDAO synchronizationInfoDAO;
    /**
     * Nothing here adds to this map; reset only empties it.
     */
    private Map<String, Object> customTablesDAO;
    private DAO dao;
    private ActionsDAO actionsDAO;

    public DAOProvider(StorageConnector storageConnector) {
        this.storageConnector = storageConnector;
        customTablesDAO = new HashMap<>();
    }

    /**
     * Runs at the start of each getter, so every DAO is built with the connection the
     * StorageConnector returned.
     */
    private void ensureConnectionIsAlive() {
        if(connection == null) {
            connection = storageConnector.getConnection();
        }
    }

    public synchronized CustomTablesMetadataDAO getCustomTablesMetadataDAO() {
        ensureConnectionIsAlive();
        if(customTablesMetadataDAO == null) {
            customTablesMetadataDAO = new CustomTablesMetadataDAO(connection);
        }
        return customTablesMetadataDAO;
    }

    public synchronized DAO getDAO() {
        ensureConnectionIsAlive();
        if(dao == null) {
            dao = new DAO(connection);
        }
        return dao;
    }

    public synchronized OfflineStorageDAO getOfflineStorageDAO() {
        ensureConnectionIsAlive();
        if(offlineStorageDAO == null) {
            offlineStorageDAO = new OfflineStorageDAO(connection);
        }
        return offlineStorageDAO;
    }
    public synchronized SchemaInfoDAO getSchemaInfoDAO() {
        ensureConnectionIsAlive();
        if(schemaInfoDAO == null) {
            schemaInfoDAO = new SchemaInfoDAO(connection);
        }
        return schemaInfoDAO;
    }

    public synchronized SynchronizationInfoDAO getSynchronizationInfoDAO() {
        ensureConnectionIsAlive();
        if(synchronizationInfoDAO == null) {
            synchronizationInfoDAO = new SynchronizationInfoDAO(connection);
        }
        return synchronizationInfoDAO;
    }

    public void reset() {
        connection = null;
        synchronizationInfoDAO = null;
        offlineStorageDAO = null;
        actionsDAO = null;
        customTablesMetadataDAO = null;
        schemaInfoDAO = null;
        dao = null;
        customTablesDAO.clear();
    }

}
