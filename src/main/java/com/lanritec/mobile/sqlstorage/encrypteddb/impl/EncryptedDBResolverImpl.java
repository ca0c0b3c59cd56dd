/*
 * Keeps track of encrypted databases in two places: requests persisted through MetaDataStore, and
 * databases open in this process in a map from DatabaseMetaData to EncryptedDB. getDatabase checks
 * the account and reconciles the requested version with a saved or legacy one. It then records the
 * request and returns a cached or newly built EncryptedDBImpl. EventBus handlers keep both places
 * in step: closing an account closes its databases, removing an account or clearing web data
 * deletes them, and a version change moves the entry to the new version.
 */
package com.lanritec.mobile.sqlstorage.encrypteddb.impl;

import android.content.Context;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.AccountManagerEvent;
import com.lanritec.mobile.accountmanager.AccountManagerException;
import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.commons.sql.SQLiteInitializer;
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDB;
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDBException;
import com.lanritec.mobile.sqlstorage.impl.DatabaseEvent;
import com.lanritec.mobile.sqlstorage.impl.DatabaseMetaData;
import com.lanritec.mobile.sqlstorage.impl.DatabaseMigrationHelper;
import com.lanritec.mobile.sqlstorage.impl.MetaDataStore;
import com.lanritec.mobile.webview.WebViewEvent;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Singleton
public class EncryptedDBResolverImpl {

    private static String TAG = "EncryptedDBResolverImpl";
    /**
     * Holds only databases opened since this singleton was built. Entries are added in
     * getVerifiedDatabase and dropped when a database is closed or removed.
     */
    private Map<DatabaseMetaData, EncryptedDB> dbRequest2DbWrapper = new HashMap<>();
    private Context context;
    private DatabaseMigrationHelper migrationHelper;
    private MetaDataStore metaDataStore;
    private AccountManagerService accountManagerService;
    private final EncryptedDBKeyHelper keyHelper;

    @Inject
    public EncryptedDBResolverImpl(Context context, MetaDataStore metaDataStore, DatabaseMigrationHelper migrationHelper,
            AccountManagerService accountManagerService, SQLiteInitializer sqLiteInitializer, EncryptedDBKeyHelper keyHelper)
    {
        this.context = context;
        this.migrationHelper = migrationHelper;
        this.metaDataStore = metaDataStore;
        this.accountManagerService = accountManagerService;
        this.keyHelper = keyHelper;
        // The SQLite initializer runs once, when this singleton is built and before any database
        // is requested through it.
        sqLiteInitializer.initialize();
        // EventBus rejects registering the same subscriber twice, so the check guards against a
        // second registration.
        if ( !EventBus.getDefault().isRegistered( this ) )
        {
            EventBus.getDefault().register( this );
        }
    }

    /**
     * Closes the open wrapper if there is one and always drops the map entry, so a later request
     * builds a fresh EncryptedDBImpl. Saved metadata and the file are left in place.
     */
    private void closeDatabase(DatabaseMetaData dbRequest)
    {
        EncryptedDBImpl dbToClose = (EncryptedDBImpl) dbRequest2DbWrapper.get( dbRequest );
        if (dbToClose != null )
        {
            dbToClose.close();
        }
        dbRequest2DbWrapper.remove( dbRequest );
    }

    private Set<DatabaseMetaData> getDatabasesForAccount(String userIdentifier)
    {
        // A null id selects databases with no account; otherwise only exact matches count. Results
        // are gathered into a new set, so callers can close or delete entries while looping over
        // it.
        boolean isSystemDB = (userIdentifier == null);
        Set<DatabaseMetaData> requestsForGivenApp = new HashSet<DatabaseMetaData>();
        for (DatabaseMetaData request : metaDataStore.getRequests())
        {
            if ( ((isSystemDB)&&(request.userIdentifier == null)) || ((!isSystemDB)&&(userIdentifier.equals(request.userIdentifier))) )
            {
                requestsForGivenApp.add( request );
            }
        }
        return requestsForGivenApp;
    }

    private Set<DatabaseMetaData> getDatabasesForApplication(String appIdentifier)
    {
        // Uses the same matching as getDatabasesForAccount, but on the application id: null
        // selects databases with no application.
        boolean isShared = (appIdentifier == null);
        Set<DatabaseMetaData> requestsForGivenApp = new HashSet<DatabaseMetaData>();
        for (DatabaseMetaData request : metaDataStore.getRequests())
        {
            if ( ((isShared)&&(request.appIdentifier == null)) || ((!isShared)&&(appIdentifier.equals(request.appIdentifier))) )
            {
                requestsForGivenApp.add( request );
            }
        }
        return requestsForGivenApp;
    }

    private void removeDatabase(DatabaseMetaData dbRequest)
    {
        // The database is closed before its file is deleted. A failed delete is only logged, after
        // the metadata entry has already been removed.
        closeDatabase( dbRequest );
        metaDataStore.removeRequest( dbRequest );
        if ( !new File( EncryptedDBImpl.databasePath( context, dbRequest.name, dbRequest.appIdentifier,
                dbRequest.userIdentifier ) ).delete() )
        {
            ALog.d( TAG, "Deleting database file, returned false" );
        }
    }

    /**
     * Returns the saved request that matches on name, application and account, whatever its
     * version. It returns null if neither the store nor the legacy versions file knows that
     * database. A version found in the legacy file becomes a new request, which is added to the
     * store.
     */
    private DatabaseMetaData retrieveFromSavedRequestsIgnoringVersion(DatabaseMetaData givenRequest)
    {
        for (DatabaseMetaData request : metaDataStore.getRequests())
        {
            if ( request.equalsIgnoringVersion( givenRequest ) )
            {
                return request;
            }
        }

        // Not known yet: look the version up in the legacy versions file and migrate it
        String systemFolder = context.getFilesDir().getAbsolutePath();
        // The legacy file is at files dir/SYSTEM-DBVERSIONS for databases with no account, or
        // files dir/<user>/SYSTEM-DBVERSIONS for account databases.
        String userPrefix = (givenRequest.userIdentifier == null) ? "/SYSTEM-DBVERSIONS" : "/" + givenRequest
                .userIdentifier + "/SYSTEM-DBVERSIONS";
        String dbVersionsFile = systemFolder + userPrefix;

        String currentKey;
        try {
             // Uses the same key choice as EncryptedDBImpl and passes the key to the migration
             // helper, with the full database path as the entry name.
             currentKey =
                    ( givenRequest.userIdentifier == null) ?
                    "shared_password"  : keyHelper.getCurrentAccountSQLSecretKey();
        } catch (AccountManagerException e) {
            ALog.d(TAG, "Cannot get internal key for a given service name", e);
            throw new EncryptedDBException( 1, "Cannot access user-private database. " +
                    "Database key is not available." );
        }

        String dbName = EncryptedDBImpl.databasePath( context, givenRequest.name,
                givenRequest.appIdentifier, givenRequest.userIdentifier );
        String version = migrationHelper.getVersionAndRemoveEntry( dbVersionsFile, currentKey, dbName );

        DatabaseMetaData result =
                (version == null) ? null : new DatabaseMetaData( givenRequest.name, version, givenRequest.appIdentifier,
                        givenRequest.userIdentifier );
        if (result != null)
        {
            metaDataStore.addRequest( result );
        }
        return result;
    }

    private void verifyMetaData(DatabaseMetaData metaData)
    {
        // Databases with no account always pass. Account databases pass only when they belong to
        // the currently open account; otherwise the call fails with code 3.
        if ( (metaData.userIdentifier!=null) && !(metaData.userIdentifier.equals( accountManagerService.getCurrentAccountIdentifier() )) )
        {
            throw new EncryptedDBException( 3, "Cannot access user-private database. " +
                    "Account <" + metaData.userIdentifier + "> is currently closed." );
        }
    }

    /**
     * Returns the map's live values view, so it reflects later opens and closes rather than a
     * snapshot.
     */
    public Collection<EncryptedDB> getAllDatabases()
    {
        return dbRequest2DbWrapper.values();
    }

    public EncryptedDB getDatabase(DatabaseMetaData request, boolean shouldInit)
    {
        // The account is checked before this resolver is locked, as the account manager posts its
        // close and remove events to the locked handlers below while it holds its own lock.
        verifyMetaData( request );
        return getVerifiedDatabase( request, shouldInit );
    }

    private synchronized EncryptedDB getVerifiedDatabase(DatabaseMetaData request, boolean shouldInit)
    {
        boolean versionEmpty = ((request.version == null) || (request.version.isEmpty()));
        DatabaseMetaData savedRequest = retrieveFromSavedRequestsIgnoringVersion( request );

        // A requested version must match the saved one. Asking for 2 when 1 is saved fails with
        // code 2, while asking for 1, or for a null or empty version, succeeds.
        if (((!versionEmpty) && (savedRequest != null) && (!request.version.equals( savedRequest.version )) ))
        {
            throw new EncryptedDBException( 2, "Cannot retrieve database instance. " +
                    "Database with given parameters already exists but it has different version." );
        }

        if (versionEmpty && (savedRequest != null))
        {
            // The caller's request object is updated in place to the saved version, so the store
            // entry and the map key below carry it.
            request.version = savedRequest.version;
        }
        // The request is recorded even when shouldInit is false, so later version lookups and
        // account events see it.
        metaDataStore.addRequest( request );

        EncryptedDB db = null;
        // With shouldInit false and no open wrapper, the result is null.
        if ( dbRequest2DbWrapper.containsKey( request ) )
        {
            db = dbRequest2DbWrapper.get( request );
        }
        else if ( shouldInit )
        {
            db = new EncryptedDBImpl( request.name, request.version, request.appIdentifier, request.userIdentifier );
            dbRequest2DbWrapper.put( request, db );
        }

        return db;
    }

    public EncryptedDB getDatabase(String name, String version, String appIdentifier, String userIdentifier)
    {
        return getDatabase( new DatabaseMetaData( name, version, appIdentifier, userIdentifier ), true );
    }

    /**
     * isSystem drops the application id and isShared drops the account id. For example, isSystem
     * true with isShared false gives a SHARED- file in the current account's folder. Account
     * databases also need the account to be open.
     */
    public EncryptedDB getDatabase(String name, String version, boolean isSystem, boolean isShared, String appIdentifier)
    {
        appIdentifier = (isSystem) ? null : appIdentifier;
        String userIdentifier = (isShared) ? null : accountManagerService.getCurrentAccountIdentifier();
        if ( !isShared && !accountManagerService.isOpen() )
        {
            throw new EncryptedDBException( 3, "Cannot access user-private database. " +
                    "Account <" + userIdentifier + "> is currently closed." );
        }

        return getDatabase( name, version, appIdentifier, userIdentifier );
    }

    /**
     * Closing an account only closes its open databases; metadata and files stay, so the databases
     * can be opened again later.
     */
    @Subscribe
    public synchronized void onEvent(AccountManagerEvent.OnClose event)
    {
        for (DatabaseMetaData dbRequest : getDatabasesForAccount( event.getIdentifier() ))
        {
            closeDatabase( dbRequest );
        }
    }

    /**
     * Removing an account deletes every database recorded for it: its wrapper, its metadata entry
     * and its file.
     */
    @Subscribe
    public synchronized void onEvent(AccountManagerEvent.OnRemove event)
    {
        for (DatabaseMetaData dbRequest : getDatabasesForAccount( event.getIdentifier() ))
        {
            removeDatabase( dbRequest );
        }
    }

    /**
     * Replaces the stored request that matches the event's database, whatever its version, with
     * the event's request. Any open wrapper moves to the new key, so the same EncryptedDB keeps
     * serving callers.
     */
    @Subscribe
    public synchronized void onEvent(DatabaseEvent.DatabaseVersionChanged event)
    {
        DatabaseMetaData newRequest = event.getRequest();
        DatabaseMetaData originalRequest = null;
        for (DatabaseMetaData request : metaDataStore.getRequests())
        {
            if ( request.equalsIgnoringVersion( newRequest ) )
            {
                originalRequest = request;
                break;
            }
        }
        metaDataStore.removeRequest( originalRequest );
        metaDataStore.addRequest( newRequest );

        EncryptedDB database = dbRequest2DbWrapper.get( originalRequest );
        if (database != null)
        {
            dbRequest2DbWrapper.remove( originalRequest );
            dbRequest2DbWrapper.put( newRequest, database );
        }
    }

    /**
     * Deletes every recorded database for the event's application id, or the databases with no
     * application when that id is null.
     */
    @Subscribe
    public void onEvent(WebViewEvent.ClearData event)
    {
        for (DatabaseMetaData dbRequest : getDatabasesForApplication( event.getId() ))
        {
            removeDatabase( dbRequest );
        }
    }

}
