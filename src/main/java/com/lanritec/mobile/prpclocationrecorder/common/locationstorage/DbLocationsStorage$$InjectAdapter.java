/*
 * Dagger binding that builds DbLocationsStorage from a Context binding. attach must run before
 * get, since it resolves the Context binding that get reads; the true constructor flag marks the
 * binding as singleton, matching the class's @Singleton annotation.
 */
package com.lanritec.mobile.prpclocationrecorder.common.locationstorage;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class DbLocationsStorage$$InjectAdapter extends Binding<DbLocationsStorage> {
  private Binding<Context> context;

  public DbLocationsStorage$$InjectAdapter() {
    super("com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage", "members/com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage", true, com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage.class, getClass().getClassLoader());
  }

  @Override
  public com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage get() {
    // Constructs a new instance each time it is called, passing the Context resolved in attach.
    return new com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage(context.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reports the Context binding as a dependency so the object graph can check that it is
    // satisfiable.
    getBindings.add(context);
  }
}
