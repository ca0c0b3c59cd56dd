/*
 * Dagger binding that creates an AccountStorageManager and sets its account manager service field.
 * attach() must run first to resolve that dependency by its type-name key. get() then constructs
 * the manager and calls injectMembers(), which assigns the resolved service.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Dagger InjectAdapter for {@link AccountStorageManager}
 * 
 */
public final class AccountStorageManager$$InjectAdapter extends Binding<AccountStorageManager> {

    /** The account manager service. */
    private Binding<AccountManagerService> accountManagerService;

    /**
     * Instantiates a new account storage manager$$inject adapter.
     */
    public AccountStorageManager$$InjectAdapter() {
        // false marks the binding as not singleton, so each get() yields a new manager.
        super("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager", false, AccountStorageManager.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see dagger.internal.Binding#attach(dagger.internal.Linker)
     */
    @Override
    public void attach(Linker linker) {
        accountManagerService = (Binding<AccountManagerService>) linker.requestBinding("com.lanritec.mobile.accountmanager.AccountManagerService", AccountStorageManager.class, getClass().getClassLoader());
    }

    /*
     * (non-Javadoc)
     * 
     * @see dagger.internal.Binding#get()
     */
    @Override
    public AccountStorageManager get() {
        // The manager's own constructor also injects itself through ContainerInjector, and
        // injectMembers() then assigns the field from this binding.
        AccountStorageManager result = new AccountStorageManager();
        injectMembers(result);
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The service is reported as a members-injection dependency because it is set on a field,
        // not passed to the constructor.
        injectMembersBindings.add(accountManagerService);
    }

    /*
     * (non-Javadoc)
     * 
     * @see dagger.internal.Binding#injectMembers(java.lang.Object)
     */
    @Override
    public void injectMembers(AccountStorageManager object) {
        object.accountManagerService = accountManagerService.get();
    }
}
