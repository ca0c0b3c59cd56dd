/*
 * Gives the Dagger runtime the module's data without reflection: which classes it may inject
 * members into, with no static injections and no included modules.
 */
package com.lanritec.mobile.sqlstorage;

import dagger.internal.ModuleAdapter;

/**
 * The module adapter for {@link SQLStorageModule}; its entries follow the module's annotation.
 */
public final class SQLStorageModule$$ModuleAdapter extends ModuleAdapter<SQLStorageModule> {
    /**
     * Names the same three classes as the module annotation's injects, each written as "members/"
     * and its full class name.
     */
    private static final String[] INJECTS = {
            "members/com.lanritec.mobile.sqlstorage.SQLStorage",
            "members/com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBImpl",
            "members/com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDBResolver" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public SQLStorageModule$$ModuleAdapter() {
        super(SQLStorageModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }
}
