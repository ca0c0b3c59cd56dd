/*
 * Dagger binding that builds SQLiteInitializer by constructor injection. attach looks up the
 * Context binding, getDependencies lists it as needed for construction, and get creates the
 * instance with that context. The true flag marks the binding as a singleton, so the graph keeps
 * the first instance.
 */
package com.lanritec.mobile.commons.sql;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class SQLiteInitializer$$InjectAdapter extends Binding<SQLiteInitializer> {
  private Binding<Context> context;

  public SQLiteInitializer$$InjectAdapter() {
    super("com.lanritec.mobile.commons.sql.SQLiteInitializer", "members/com.lanritec.mobile.commons.sql.SQLiteInitializer", true, SQLiteInitializer.class);
  }

  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", SQLiteInitializer.class, getClass().getClassLoader());
  }

  @Override public SQLiteInitializer get() {
    return new SQLiteInitializer(context.get());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

}
