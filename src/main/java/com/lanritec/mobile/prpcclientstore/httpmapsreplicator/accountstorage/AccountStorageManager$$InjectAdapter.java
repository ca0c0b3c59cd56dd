package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Dagger InjectAdapter for {@link AccountStorageManager}
 * 
 */
public final class AccountStorageManager$$InjectAdapter extends b_2<AccountStorageManager> {

    /** The account manager service. */
    private b_2<AccountManagerService> accountManagerService;

    /**
     * Instantiates a new account storage manager$$inject adapter.
     */
    public AccountStorageManager$$InjectAdapter() {
        // Binds AccountStorageManager by class name and a "members/" key; the false flag marks it
        // as not a singleton.
        super("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager", false, AccountStorageManager.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.squareup.dagger.internal.b_2#attach(com.squareup.dagger.internal.Linker)
     */
    @Override
    public void attach(Linker linker) {
        // The account manager service is resolved by type name with this class's loader.
        accountManagerService = (b_2<AccountManagerService>) linker.a("com.lanritec.mobile.accountmanager.AccountManagerService", AccountStorageManager.class, getClass().getClassLoader());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.squareup.dagger.internal.b_2#get()
     */
    @Override
    public AccountStorageManager get() {
        // The constructor already injects through ContainerInjector, so injectMembers assigns the
        // field a second time.
        AccountStorageManager result = new AccountStorageManager();
        injectMembers(result);
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.squareup.dagger.internal.b_2#getDependencies(java.util.Set, java.util.Set)
     */
    @Override
    public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
        // The service is the only dependency and is listed only as a member-injection binding.
        injectMembersBindings.add(accountManagerService);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.squareup.dagger.internal.b_2#injectMembers(java.lang.Object)
     */
    @Override
    public void injectMembers(AccountStorageManager object) {
        object.accountManagerService = accountManagerService.get();
    }
}
