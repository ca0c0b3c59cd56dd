package com.lanritec.mobile.commons.sql;

import android.content.Context;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Constructor-injection adapter for SQLiteInitializer with only a Context dependency.
 */
public final class SQLiteInitializer$$InjectAdapter extends b_2<SQLiteInitializer> {
  private b_2<Context> context;

  public SQLiteInitializer$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the class annotation.
    super("com.lanritec.mobile.commons.sql.SQLiteInitializer", "members/com.lanritec.mobile.commons.sql.SQLiteInitializer", true, SQLiteInitializer.class);
  }

  @Override public void attach(Linker linker) {
    context = (b_2<Context>) linker.a("android.content.Context", SQLiteInitializer.class, getClass().getClassLoader());
  }

  @Override public SQLiteInitializer get() {
    // Builds a new instance each call; reusing it is left to the singleton binding.
    return new SQLiteInitializer(context.get());
  }

  @Override public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    getBindings.add(context);
  }

}
