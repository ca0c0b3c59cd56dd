package com.lanritec.mobile.sqlstorage.impl;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code Binding<MetaDataStore>} implementation which injects the constructor and does
 * not use members injection. Instances of this class cannot be used to inject injectable
 * super classes but must only be used for the class specified in the binding's key.
 */
public final class MetaDataStore$$InjectAdapter extends Binding<MetaDataStore> {
  /**
   * Binding for the Context handed to the store; resolved in attach before get is used.
   */
  private Binding<Context> context;

  public MetaDataStore$$InjectAdapter() {
    super("com.lanritec.mobile.sqlstorage.impl.MetaDataStore", "members/com.lanritec.mobile.sqlstorage.impl.MetaDataStore", true, MetaDataStore.class);
  }

  @Override public void attach(Linker linker) {
    // Resolves the Context binding through the linker with this class as the requester.
    context = (Binding<Context>)linker.requestBinding("android.content.Context", MetaDataStore.class, getClass().getClassLoader());
  }

  /**
   * A new store is built here, and building it reads the requests file from disk.
   */
  @Override public MetaDataStore get() {
    return new MetaDataStore(context.get());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }
}
