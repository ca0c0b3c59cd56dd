package com.lanritec.mobile.sqlstorage.impl;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code Binding<DatabaseMigrationHelper>} implementation which injects the constructor and does
 * not use members injection. Instances of this class cannot be used to inject injectable
 * super classes but must only be used for the class specified in the binding's key.
 */
public final class DatabaseMigrationHelper$$InjectAdapter extends Binding<DatabaseMigrationHelper> {
  /**
   * Binding for the Context passed to the constructor; set in attach before get is called.
   */
  private Binding<Context> context;

  public DatabaseMigrationHelper$$InjectAdapter() {
    super("com.lanritec.mobile.sqlstorage.impl.DatabaseMigrationHelper", "members/com.lanritec.mobile.sqlstorage.impl.DatabaseMigrationHelper", true, DatabaseMigrationHelper.class);
  }

  @Override public void attach(Linker linker) {
    // The dependency is looked up by the Context key, with this class named as the requester.
    context = (Binding<Context>)linker.requestBinding("android.content.Context", DatabaseMigrationHelper.class, getClass().getClassLoader());
  }

  @Override public DatabaseMigrationHelper get() {
    return new DatabaseMigrationHelper(context.get());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the constructor dependency is reported, since no members are injected.
    getBindings.add(context);
  }
}
