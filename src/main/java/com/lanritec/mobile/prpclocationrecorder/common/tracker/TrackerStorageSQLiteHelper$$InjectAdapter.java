/*
 * Supplies TrackerStorageSQLiteHelper instances to a Dagger object graph by resolving the Context
 * binding in attach and building the helper from it in get; getDependencies reports that one
 * binding to the graph.
 */
package com.lanritec.mobile.prpclocationrecorder.common.tracker;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class TrackerStorageSQLiteHelper$$InjectAdapter extends Binding<TrackerStorageSQLiteHelper> {
  private Binding<Context> context;

  public TrackerStorageSQLiteHelper$$InjectAdapter() {
    super("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStorageSQLiteHelper", "members/com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStorageSQLiteHelper", true, TrackerStorageSQLiteHelper.class);
  }

  @Override public void attach(Linker linker) {
    // Must run before get, since get dereferences this binding and would throw while the field is
    // still null.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", TrackerStorageSQLiteHelper.class, getClass().getClassLoader());
  }

  @Override public TrackerStorageSQLiteHelper get() {
    return new TrackerStorageSQLiteHelper(context.get());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }
}
