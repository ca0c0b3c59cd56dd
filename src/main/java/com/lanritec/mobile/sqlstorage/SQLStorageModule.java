package com.lanritec.mobile.sqlstorage;

import com.lanritec.mobile.di.BaseActivityModule;
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDBResolver;
import com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBImpl;

import dagger.Module;

/**
 * The SQL storage's injection targets; its services are bound by their @Inject constructors.
 */
@Module(
        injects = { SQLStorage.class, EncryptedDBImpl.class, EncryptedDBResolver.class },
        addsTo = BaseActivityModule.class,
        library = true
)
public class SQLStorageModule {
}
