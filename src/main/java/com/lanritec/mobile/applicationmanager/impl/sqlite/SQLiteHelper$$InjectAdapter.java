/*
 * Supplies SQLiteHelper instances by constructor injection: attach asks the linker for the Context
 * binding, get builds a helper from that context, and getDependencies reports the context so it is
 * resolved along with the helper. attach must run before get, because context stays null until
 * then; the true flag marks the binding as a singleton.
 */
package com.lanritec.mobile.applicationmanager.impl.sqlite;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A binding implementation which constructs {@code SQLiteHelper}.
 */
public final class SQLiteHelper$$InjectAdapter extends Binding<SQLiteHelper> {
  private Binding<Context> context;

  /**
   * Creates a binding for {@code SQLiteHelper}.
   */
  public SQLiteHelper$$InjectAdapter() {
    super("com.lanritec.mobile.applicationmanager.impl.sqlite.SQLiteHelper",
        "members/com.lanritec.mobile.applicationmanager.impl.sqlite.SQLiteHelper",
        true /* singleton */, SQLiteHelper.class);
  }

  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", SQLiteHelper.class, getClass().getClassLoader());
  }

  /**
   * Returns a fully-injected instance of {@code SQLiteHelper}.
   */
  @Override
  public SQLiteHelper get() {
    SQLiteHelper result = new SQLiteHelper(context.get());
    return result;
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }
}
