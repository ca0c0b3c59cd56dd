package com.lanritec.mobile.sqlstorage.encrypteddb.impl;

import android.content.Context;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.commons.sql.SQLiteInitializer;
import com.lanritec.mobile.sqlstorage.impl.DatabaseMigrationHelper;
import com.lanritec.mobile.sqlstorage.impl.MetaDataStore;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder<EncryptedDBResolverImpl>} for constructor-injected classes.
 */
public final class EncryptedDBResolverImpl$$InjectAdapter extends Binding<EncryptedDBResolverImpl> {
  /**
   * Each field is the binding for one constructor argument of EncryptedDBResolverImpl.
   */
  private Binding<Context> context;
  private Binding<MetaDataStore> metaDataStore;
  private Binding<DatabaseMigrationHelper> migrationHelper;
  private Binding<AccountManagerService> accountManagerService;
  private Binding<SQLiteInitializer> sqLiteInitializer;
  private Binding<EncryptedDBKeyHelper> keyHelper;

  public EncryptedDBResolverImpl$$InjectAdapter() {
    // The singleton flag is true, matching @Singleton, so the constructor and its event bus
    // registration run once per graph.
    super("com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl", "members/com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl", true, EncryptedDBResolverImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked") // Casting to the (<T>) type of the Linker 
  public void attach(Linker linker) {
    // Each dependency is requested by its full key name; any binding absent from the graph fails
    // at link time.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", EncryptedDBResolverImpl.class, getClass().getClassLoader());
    metaDataStore = (Binding<MetaDataStore>) linker.requestBinding("com.lanritec.mobile.sqlstorage.impl.MetaDataStore", EncryptedDBResolverImpl.class, getClass().getClassLoader());
    migrationHelper = (Binding<DatabaseMigrationHelper>) linker.requestBinding("com.lanritec.mobile.sqlstorage.impl.DatabaseMigrationHelper", EncryptedDBResolverImpl.class, getClass().getClassLoader());
    accountManagerService = (Binding<AccountManagerService>) linker.requestBinding("com.lanritec.mobile.accountmanager.AccountManagerService", EncryptedDBResolverImpl.class, getClass().getClassLoader());
    sqLiteInitializer = (Binding<SQLiteInitializer>) linker.requestBinding("com.lanritec.mobile.commons.sql.SQLiteInitializer", EncryptedDBResolverImpl.class, getClass().getClassLoader());
    keyHelper = (Binding<EncryptedDBKeyHelper>) linker.requestBinding("com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBKeyHelper", EncryptedDBResolverImpl.class, getClass().getClassLoader());
  }

  /**
   * Returns a new {@code EncryptedDBResolverImpl} with injections applied. The returned object
   * should not be reused, but multiple instances may be created by calling
   * this method repeatedly.
   */
  @Override
  public EncryptedDBResolverImpl get() {
    // The arguments must follow the constructor order: context, metadata store, migration helper,
    // account service, initialiser, key helper. Reordering these breaks the call, which is
    // positional.
    return new EncryptedDBResolverImpl(context.get(), metaDataStore.get(), migrationHelper.get(), accountManagerService.get(), sqLiteInitializer.get(), keyHelper.get());
  }

  /**
   * Returns the binding's dependencies. It is an error to modify these sets
   * after they are returned.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six are constructor dependencies, so all are listed as get bindings, none as member
    // bindings.
    getBindings.add(context);
    getBindings.add(metaDataStore);
    getBindings.add(migrationHelper);
    getBindings.add(accountManagerService);
    getBindings.add(sqLiteInitializer);
    getBindings.add(keyHelper);
  }
}
