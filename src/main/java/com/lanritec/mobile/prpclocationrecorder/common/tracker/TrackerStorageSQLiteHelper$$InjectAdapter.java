package com.lanritec.mobile.prpclocationrecorder.common.tracker;

import android.content.Context;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class TrackerStorageSQLiteHelper$$InjectAdapter extends b_2<TrackerStorageSQLiteHelper> {
  private b_2<Context> context;

  public TrackerStorageSQLiteHelper$$InjectAdapter() {
    super("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStorageSQLiteHelper", "members/com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStorageSQLiteHelper", true, TrackerStorageSQLiteHelper.class);
  }

  @Override public void attach(Linker linker) {
    // Resolved by key at link time; get() fails unless attach has run first.
    context = (b_2<Context>) linker.a("android.content.Context", TrackerStorageSQLiteHelper.class, getClass().getClassLoader());
  }

  @Override public TrackerStorageSQLiteHelper get() {
    // Creates a new helper on each call; single-instance scoping comes from the flag passed to
    // super.
    return new TrackerStorageSQLiteHelper(context.get());
  }

  @Override public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    // Declares the context as the only dependency so the graph can validate it.
    getBindings.add(context);
  }
}
