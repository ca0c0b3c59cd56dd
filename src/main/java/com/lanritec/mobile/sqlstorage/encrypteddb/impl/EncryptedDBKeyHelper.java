/*
 * Supplies the secret key for account-private SQL databases, taken from the current account
 * through AccountManagerService. The lookup tries the SQL_STORAGE field first, then the older
 * SQLManager field, moving a key it finds there to SQL_STORAGE. Failing both, it asks the service
 * to generate and save a new key.
 */
package com.lanritec.mobile.sqlstorage.encrypteddb.impl;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.AccountManagerException;
import com.lanritec.mobile.accountmanager.AccountManagerService;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EncryptedDBKeyHelper {

    private final AccountManagerService accountManagerService;

    @Inject
    public EncryptedDBKeyHelper( AccountManagerService accountManagerService)
    {
        this.accountManagerService =  accountManagerService;
    }

    /**
     * Any of the service calls may throw AccountManagerException, and both callers in this package
     * turn it into EncryptedDBException code 1.
     */
    public String getCurrentAccountSQLSecretKey() throws AccountManagerException
    {
        String currentKey = accountManagerService
                .getCurrentAccountSecretServiceKeyIfExists( "SQL_STORAGE" );

        // A legacy key must be moved rather than replaced by a new one, since databases already
        // encrypted with it are opened with whatever key this returns.
        if (currentKey == null)
        {
            //looking for current key (existing applications) and migrate it to new field e.g. SQL_STORAGE
            String oldServiceKey = "SQLManager";
            ALog.d("EncryptedDBKeyHelper", " No key under " + "SQL_STORAGE" + " looking for key under:  "
                            + oldServiceKey);
            currentKey = accountManagerService.getCurrentAccountSecretServiceKeyIfExists( oldServiceKey );
            if (currentKey != null)
            {
                ALog.d("EncryptedDBKeyHelper", " Found key under "+ oldServiceKey + " key migration will be performed");
                accountManagerService.moveField( oldServiceKey, "SQL_STORAGE" , false );
            }
            else
            {
                ALog.d("EncryptedDBKeyHelper", " No key found, generating new one");
                currentKey = accountManagerService.generateAndSaveKeyForField
                        ( "SQL_STORAGE", false );
            }
        }

        return currentKey;
    }

}
