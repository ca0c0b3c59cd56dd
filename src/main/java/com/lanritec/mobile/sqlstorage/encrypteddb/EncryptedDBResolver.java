package com.lanritec.mobile.sqlstorage.encrypteddb;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl;

import javax.inject.Inject;

/**
 * This class provides access to the SQL EncryptedDatabases managed by com.lanritec.mobile.sqlstorage project.
 */
public enum EncryptedDBResolver {
    /**
     * Single enum constant, so the resolver field is injected once, when the enum class is first
     * initialised.
     */
    INSTANCE;

    @Inject
    EncryptedDBResolverImpl dbResolver;

    /**
     * Injection runs inside the enum constructor, so the container must be ready before
     * EncryptedDBResolver is first touched, or dbResolver stays null.
     */
    EncryptedDBResolver() {
        ContainerInjector.getInstance().inject(this);
    }
}
