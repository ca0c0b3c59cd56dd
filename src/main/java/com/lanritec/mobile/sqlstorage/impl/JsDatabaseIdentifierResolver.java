package com.lanritec.mobile.sqlstorage.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Single point of entry for identifying Javascript objects corresponding to databases provided by the Javascript
 * layer.
 */
@Singleton
public class JsDatabaseIdentifierResolver {


    /**
     * Map with String (js identifier) &rarr; DB creation request pairings
     */
    private Map<String, DatabaseMetaData> jsId2dbRequest;

    @Inject
    public JsDatabaseIdentifierResolver() {

        // Registration is skipped when already registered, because registering the same subscriber
        // twice fails.
        jsId2dbRequest = new HashMap<String, DatabaseMetaData>();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns the {@link DatabaseMetaData} object corresponding to the identifier given as argument.
     *
     * @param jsDatabaseId unique identifier of the data store coming from the Javascript layer
     * @return the DatabaseMetaData associated with the given identifier
     */
    public synchronized DatabaseMetaData getDatabaseRequest(String jsDatabaseId) {
        return jsId2dbRequest.get(jsDatabaseId);
    }

    /**
     * Reassigns every JS identifier whose request matches the event's request (ignoring the version)
     * to the event's request.
     *
     * @param event the event for a database version change
     */
    @Subscribe
    public synchronized void onEvent(DatabaseEvent.DatabaseVersionChanged event) {
        // The event's request carries the new version; every id bound to the same database is
        // rebound to it.
        DatabaseMetaData request = event.getRequest();
        // Ids are collected first and written afterwards, because putting into the map while
        // iterating its entry set is not allowed.
        Set<String> idsToRegister = new HashSet<String>();
        for (Map.Entry<String, DatabaseMetaData> entry : jsId2dbRequest.entrySet()) {
            // Stored values must not be null, or this call throws.
            if (entry.getValue().equalsIgnoringVersion(request)) {
                idsToRegister.add(entry.getKey());
            }
        }

        for (String id : idsToRegister) {
            jsId2dbRequest.put(id, request);
        }
    }

    /**
     * Registers a JS identifier with the given database request.
     *
     * @param request      the database creation request
     * @param jsIdentifier the JS identifier to register with the requested db
     */
    public synchronized void setDBRequest(DatabaseMetaData request, String jsIdentifier) {
        // A later call for the same identifier replaces the earlier request.
        jsId2dbRequest.put(jsIdentifier, request);
    }
}
