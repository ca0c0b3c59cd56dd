/*
 * Wraps one SQLCipher database file for a given name, application and account, and opens it lazily
 * with that database's key. The constructor works out the file path and the key once.
 * getConnection then builds a DatabaseOpenHelper on first use and hands out writable or readable
 * handles unlocked with that key until close() is called, after which the object cannot be reused.
 * changeVersion posts an event so the resolver can move its records to the new version.
 */
package com.lanritec.mobile.sqlstorage.encrypteddb.impl;

import android.content.Context;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.AccountManagerException;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDB;
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDBException;
import com.lanritec.mobile.sqlstorage.impl.DatabaseEvent;
import com.lanritec.mobile.sqlstorage.impl.DatabaseMetaData;
import com.lanritec.mobile.sqlstorage.impl.DatabaseOpenHelper;

import java.io.File;

import javax.inject.Inject;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.greenrobot.eventbus.EventBus;

public class EncryptedDBImpl implements EncryptedDB {

    @Inject
    Context context;
    @Inject
    EncryptedDBKeyHelper keyHelper;
    private String path;
    private SQLiteOpenHelper sqLiteOpenHelper;
    private boolean isClosed    = false;
    private String appIdentifier;
    private String userIdentifier;
    private String dbName;
    private String version;
    private String dbEncryptionKey;


    public EncryptedDBImpl(String name, String version, String appIdentifier, String userIdentifier ) {
        // Injection has to run first, because context and keyHelper are used just below to build
        // the path and fetch the key.
        ContainerInjector.getInstance().inject( this );

        this.appIdentifier = appIdentifier;
        this.userIdentifier = userIdentifier;
        this.dbName = name;
        this.version = version;
        this.path = databasePath( context, this.dbName, appIdentifier, this.userIdentifier );
        try
        {
            // Databases with no account use a fixed literal key, and account databases use that
            // account's key from EncryptedDBKeyHelper. If fetching the key fails, construction
            // stops with error code 1.
            this.dbEncryptionKey = ( userIdentifier == null ) ?
                    "shared_password" : keyHelper.getCurrentAccountSQLSecretKey();
        }
        catch ( AccountManagerException e )
        {
            ALog.d( "EncryptedDBImpl", "Cannot get internal key for a given service name", e );
            throw new EncryptedDBException( 1,
                "Cannot access user-private database. Database key is not available." );
        }
    }

    /**
     * Builds the path under the app's files directory: an account id adds a subfolder, and an
     * application id changes the prefix from SHARED to PRIVATE. Example: files dir /f, name notes,
     * app a1 and user u1 give /f/u1/PRIVATE-a1-notes, while null app and user give
     * /f/SHARED-notes.
     */
    public static String databasePath( Context context, String name, String appIdentifier, String userIdentifier )
    {
        String path = context.getFilesDir().getAbsolutePath();
        String nameHash = ( appIdentifier == null ) ?
                "SHARED-" + name : "PRIVATE-" + appIdentifier + "-" + name;
        return ( userIdentifier != null ) ? path + "/" + userIdentifier + "/" + nameHash : path + "/" + nameHash;
    }

    private DatabaseMetaData getRequest()
    {
        return new DatabaseMetaData( dbName, version, appIdentifier, userIdentifier );
    }

    /**
     * Returns true unconditionally, and the posted event carries the new version for
     * EncryptedDBResolverImpl to record.
     */
    public boolean changeVersion( String newVersion )
    {
        version = newVersion;
        EventBus.getDefault().post( DatabaseEvent.createDatabaseVersionChangedEvent( getRequest() ) );
        return true;
    }

    /**
     * Closing is one-way and repeat calls do nothing: isClosed stays true, so later getConnection
     * calls throw code 0.
     */
    public synchronized void close() {
        if (!isClosed)
        {
            isClosed = true;
            if ( sqLiteOpenHelper != null )
            {
                sqLiteOpenHelper.close();
            }
        }
    }

    public boolean databaseFileExists() {
        File dbFile = new File( path );
        return dbFile.exists();
    }

    @Override
    public synchronized SQLiteDatabase getConnection() {
        return getConnection(true);
    }

    @Override
    public synchronized SQLiteDatabase getConnection(boolean isWritable) {
        if( isClosed )
        {
            throw new EncryptedDBException( 0,
                "Cannot create connection to database. Database object is closed." );
        }

        // The helper is created on the first connection only and reused for every later call.
        if(sqLiteOpenHelper == null)
        {
            sqLiteOpenHelper = new DatabaseOpenHelper( context.getApplicationContext(), path, null, 1 );
        }

        try
        {
            // Open failures are logged and rethrown as EncryptedDBException with code 1 and the
            // underlying message.
            return isWritable ? sqLiteOpenHelper.getWritableDatabase( dbEncryptionKey ) :
                    sqLiteOpenHelper.getReadableDatabase( dbEncryptionKey );
        } catch(SQLiteException | IllegalStateException e)
        {
            ALog.v("EncryptedDBImpl", ALog.getStackTraceString(e));
            throw new EncryptedDBException( 1,  e.getMessage() );
        }
    }

    @Override
    public synchronized String getVersion() {
        return version;
    }
}
