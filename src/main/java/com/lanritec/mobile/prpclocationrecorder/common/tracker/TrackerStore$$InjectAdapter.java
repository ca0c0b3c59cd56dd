/*
 * Supplies TrackerStore instances to a Dagger object graph: attach resolves the
 * TrackerStorageSQLiteHelper binding, get passes that helper to the store's constructor, and
 * getDependencies lists it so the graph can link and check it.
 */
package com.lanritec.mobile.prpclocationrecorder.common.tracker;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class TrackerStore$$InjectAdapter extends Binding<TrackerStore> {
  private Binding<TrackerStorageSQLiteHelper> sqLiteHelper;

  public TrackerStore$$InjectAdapter() {
    super("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore", "members/com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore", true, TrackerStore.class);
  }

  @Override public void attach(Linker linker) {
    sqLiteHelper = (Binding<TrackerStorageSQLiteHelper>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStorageSQLiteHelper", TrackerStore.class, getClass().getClassLoader());
  }

  @Override public TrackerStore get() {
    // The store opens its database only while its static field is empty, so every later store
    // reuses the first database.
    return new TrackerStore(sqLiteHelper.get());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(sqLiteHelper);
  }
}
