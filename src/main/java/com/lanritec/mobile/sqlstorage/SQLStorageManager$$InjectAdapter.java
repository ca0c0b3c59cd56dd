package com.lanritec.mobile.sqlstorage;

import com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class SQLStorageManager$$InjectAdapter extends b_2<SQLStorageManager> {
  private b_2<EncryptedDBResolverImpl> dbResolver;

  public SQLStorageManager$$InjectAdapter() {
    super("com.lanritec.mobile.sqlstorage.SQLStorageManager", "members/com.lanritec.mobile.sqlstorage.SQLStorageManager", true, SQLStorageManager.class);
  }

  @Override
  public void attach(Linker linker) {
    dbResolver = (b_2<EncryptedDBResolverImpl>)linker.a("com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl", SQLStorageManager.class, getClass().getClassLoader());
  }

  @Override
  public SQLStorageManager get() {
    return new SQLStorageManager(dbResolver.get());
  }

  @Override
  public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    getBindings.add(dbResolver);
  }

}
