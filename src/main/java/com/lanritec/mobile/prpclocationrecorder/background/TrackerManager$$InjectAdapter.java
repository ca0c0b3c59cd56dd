package com.lanritec.mobile.prpclocationrecorder.background;

import com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider;
import com.lanritec.mobile.prpclocationrecorder.background.tracker.TrackerFactory;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Dagger binding that builds the singleton TrackerManager through its injected constructor.
 */
public final class TrackerManager$$InjectAdapter extends b_2<TrackerManager> {
  private b_2<TrackerFactory> trackerFactory;
  private b_2<LocationProvider> locationProvider;
  private b_2<TrackerStore> trackerStore;
  private b_2<TrackerMessenger> trackerMessenger;

  public TrackerManager$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the class annotation.
    super("com.lanritec.mobile.prpclocationrecorder.background.TrackerManager", "members/com.lanritec.mobile.prpclocationrecorder.background.TrackerManager", true, TrackerManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each dependency is looked up by its fully qualified type name; renaming or moving one of
    // these classes breaks the lookup.
    trackerFactory = (b_2<TrackerFactory>) linker.a("com.lanritec.mobile.prpclocationrecorder.background.tracker.TrackerFactory", TrackerManager.class, getClass().getClassLoader());
    locationProvider = (b_2<LocationProvider>) linker.a("com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider", TrackerManager.class, getClass().getClassLoader());
    trackerStore = (b_2<TrackerStore>) linker.a("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore", TrackerManager.class, getClass().getClassLoader());
    trackerMessenger = (b_2<TrackerMessenger>) linker.a("com.lanritec.mobile.prpclocationrecorder.background.TrackerMessenger", TrackerManager.class, getClass().getClassLoader());
  }

  @Override
  public TrackerManager get() {
    // Argument order must match the TrackerManager constructor: factory, location provider, store,
    // messenger.
    return new TrackerManager(trackerFactory.get(), locationProvider.get(), trackerStore.get(), trackerMessenger.get());
  }

  @Override
  public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    // All four are constructor dependencies, so they go into getBindings and none into
    // injectMembersBindings.
    getBindings.add(trackerFactory);
    getBindings.add(locationProvider);
    getBindings.add(trackerStore);
    getBindings.add(trackerMessenger);
  }
}
