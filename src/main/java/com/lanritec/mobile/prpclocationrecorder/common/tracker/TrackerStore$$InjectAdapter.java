package com.lanritec.mobile.prpclocationrecorder.common.tracker;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class TrackerStore$$InjectAdapter extends b_2<TrackerStore> {
  private b_2<TrackerStorageSQLiteHelper> sqLiteHelper;

  public TrackerStore$$InjectAdapter() {
    super("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore", "members/com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore", true, TrackerStore.class);
  }

  @Override public void attach(Linker linker) {
    // Binding must be resolved in attach before get() is called.
    sqLiteHelper = (b_2<TrackerStorageSQLiteHelper>) linker.a("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStorageSQLiteHelper", TrackerStore.class, getClass().getClassLoader());
  }

  @Override public TrackerStore get() {
    // Each call builds a store, but all share the static database opened by the first.
    return new TrackerStore(sqLiteHelper.get());
  }

  @Override public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    // Registers the helper binding so the graph can check it exists.
    getBindings.add(sqLiteHelper);
  }
}
