/*
 * Makes a new private database helper on each call and caches nothing, so two calls for one
 * account give two helpers on one file.
 */
package com.lanritec.mobile.accountmanager.sqlite;

import android.content.Context;

import javax.inject.Inject;

public class AccountPrivateDbSQLHelperFactory {

    @Inject
    public AccountPrivateDbSQLHelperFactory() {
    }

    public AccountPrivateDbSQLHelper newInstance(Context context, int accountId, String encryptionKeyInit) {
        return new AccountPrivateDbSQLHelper(context, accountId, encryptionKeyInit);
    }
}
