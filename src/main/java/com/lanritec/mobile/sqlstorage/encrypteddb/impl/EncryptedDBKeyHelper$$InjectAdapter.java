package com.lanritec.mobile.sqlstorage.encrypteddb.impl;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder<EncryptedDBKeyHelper>} for constructor-injected classes.
 */
public final class EncryptedDBKeyHelper$$InjectAdapter extends Binding<EncryptedDBKeyHelper> {
  private Binding<AccountManagerService> accountManagerService;

  public EncryptedDBKeyHelper$$InjectAdapter() {
    // Has a provide key and the singleton flag set to true, matching @Singleton, so the linker
    // hands out one shared instance.
    super("com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBKeyHelper", "members/com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBKeyHelper", true, EncryptedDBKeyHelper.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked") // Casting to the (<T>) type of the Linker 
  public void attach(Linker linker) {
    // The account service is linked by its full class name and must be bound somewhere in the
    // graph.
    accountManagerService = (Binding<AccountManagerService>) linker.requestBinding("com.lanritec.mobile.accountmanager.AccountManagerService", EncryptedDBKeyHelper.class, getClass().getClassLoader());
  }

  /**
   * Returns a new {@code EncryptedDBKeyHelper} with injections applied. The returned object
   * should not be reused, but multiple instances may be created by calling
   * this method repeatedly.
   */
  @Override
  public EncryptedDBKeyHelper get() {
    // Constructor injection: the account service is fetched and passed in, not field-assigned.
    return new EncryptedDBKeyHelper(accountManagerService.get());
  }

  /**
   * Returns the binding's dependencies. It is an error to modify these sets
   * after they are returned.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed under get bindings, not member bindings, because it is a constructor argument.
    getBindings.add(accountManagerService);
  }
}
