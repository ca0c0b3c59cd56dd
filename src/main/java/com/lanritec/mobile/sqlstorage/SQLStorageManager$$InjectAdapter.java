/*
 * Dagger binding that builds SQLStorageManager: attach looks up the EncryptedDBResolverImpl
 * binding, get passes its instance to the constructor, and getDependencies reports that binding to
 * the graph.
 */
package com.lanritec.mobile.sqlstorage;

import com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class SQLStorageManager$$InjectAdapter extends Binding<SQLStorageManager> {
  private Binding<EncryptedDBResolverImpl> dbResolver;

  public SQLStorageManager$$InjectAdapter() {
    // The true flag marks this binding as a singleton.
    super("com.lanritec.mobile.sqlstorage.SQLStorageManager", "members/com.lanritec.mobile.sqlstorage.SQLStorageManager", true, SQLStorageManager.class);
  }

  @Override
  public void attach(Linker linker) {
    dbResolver = (Binding<EncryptedDBResolverImpl>)linker.requestBinding("com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl", SQLStorageManager.class, getClass().getClassLoader());
  }

  @Override
  public SQLStorageManager get() {
    // attach must run first; otherwise dbResolver is still null and this throws
    // NullPointerException.
    return new SQLStorageManager(dbResolver.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(dbResolver);
  }

}
