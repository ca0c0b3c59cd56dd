package com.lanritec.mobile.sqlstorage.encrypteddb.impl;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder<EncryptedDBImpl>} for members injection.
 */
public final class EncryptedDBImpl$$InjectAdapter extends Binding<EncryptedDBImpl> {
  /**
   * Resolved in attach, read in injectMembers.
   */
  private Binding<Context> context;
  private Binding<EncryptedDBKeyHelper> keyHelper;

  public EncryptedDBImpl$$InjectAdapter() {
    // Members-only binding: a null provide key and not a singleton, because EncryptedDBImpl is
    // built with new and then injected by hand.
    super(null, "members/com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBImpl", false, EncryptedDBImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked") // Casting to the (<T>) type of the Linker 
  public void attach(Linker linker) {
    // Binds by the key android.content.Context, so a binding for that exact key must be present in
    // the graph.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", EncryptedDBImpl.class, getClass().getClassLoader());
    keyHelper = (Binding<EncryptedDBKeyHelper>) linker.requestBinding("com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBKeyHelper", EncryptedDBImpl.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's member dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members dependencies; the linker must resolve them before the constructor of
    // EncryptedDBImpl calls inject.
    injectMembersBindings.add(context);
    injectMembersBindings.add(keyHelper);
  }

  /**
   * Injects any member fields annotated with @Inject.
   */
  @Override
  public void injectMembers(EncryptedDBImpl object) {
    // These fields must be set before databasePath and the key lookup run in the EncryptedDBImpl
    // constructor.
    object.context = context.get();
    object.keyHelper = keyHelper.get();
  }
}
