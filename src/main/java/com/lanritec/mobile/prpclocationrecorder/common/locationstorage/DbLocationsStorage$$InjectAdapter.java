package com.lanritec.mobile.prpclocationrecorder.common.locationstorage;

import android.content.Context;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Dependency injection binding that builds DbLocationsStorage from the bound Context.
 */
public final class DbLocationsStorage$$InjectAdapter extends b_2<DbLocationsStorage> {
  private b_2<Context> context;

  public DbLocationsStorage$$InjectAdapter() {
    super("com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage", "members/com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage", true, com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The Context binding is resolved here at link time, so get() must not be called before
    // attach.
    context = (b_2<Context>) linker.a("android.content.Context", com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage.class, getClass().getClassLoader());
  }

  @Override
  public com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage get() {
    return new com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage(context.get());
  }

  @Override
  public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    // Context is declared as a constructor dependency only; no member injection is listed.
    getBindings.add(context);
  }
}
