package com.lanritec.mobile.applicationmanager.impl.sqlite;

import android.content.Context;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A binding implementation which constructs {@code SQLiteHelper}.
 */
public final class SQLiteHelper$$InjectAdapter extends b_2<SQLiteHelper> {
  /**
   * Binding for the Context passed to the SQLiteHelper constructor.
   */
  private b_2<Context> context;

  /**
   * Creates a binding for {@code SQLiteHelper}.
   */
  public SQLiteHelper$$InjectAdapter() {
    // Registered as a singleton so all users share one helper and therefore one database
    // connection.
    super("com.lanritec.mobile.applicationmanager.impl.sqlite.SQLiteHelper",
        "members/com.lanritec.mobile.applicationmanager.impl.sqlite.SQLiteHelper",
        true /* singleton */, SQLiteHelper.class);
  }

  @Override public void attach(Linker linker) {
    context = (b_2<Context>) linker.a("android.content.Context", SQLiteHelper.class, getClass().getClassLoader());
  }

  /**
   * Returns a fully-injected instance of {@code SQLiteHelper}.
   */
  @Override
  public SQLiteHelper get() {
    // Constructor injection: the helper has no injected fields, so no member injection follows
    // construction.
    SQLiteHelper result = new SQLiteHelper(context.get());
    return result;
  }

  @Override public void getDependencies(Set<b_2<?>> getBindings,
      Set<b_2<?>> injectMembersBindings) {
    // Context goes in the get bindings because it is needed to call the constructor.
    getBindings.add(context);
  }
}
