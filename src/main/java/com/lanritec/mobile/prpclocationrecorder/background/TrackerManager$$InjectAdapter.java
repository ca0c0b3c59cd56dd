/*
 * Dagger 1 binding that builds TrackerManager by constructor injection. The linker first calls
 * attach, which resolves the four dependency bindings by their fully qualified type keys. get then
 * takes one instance from each and passes them to the constructor. getDependencies reports the
 * same four so the graph can check and link them. attach has to run before get, since the binding
 * fields stay null until then.
 */
package com.lanritec.mobile.prpclocationrecorder.background;

import com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider;
import com.lanritec.mobile.prpclocationrecorder.background.tracker.TrackerFactory;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class TrackerManager$$InjectAdapter extends Binding<TrackerManager> {
  private Binding<TrackerFactory> trackerFactory;
  private Binding<LocationProvider> locationProvider;
  private Binding<TrackerStore> trackerStore;
  private Binding<TrackerMessenger> trackerMessenger;

  public TrackerManager$$InjectAdapter() {
    // The true flag marks this binding as a singleton, matching @Singleton on TrackerManager, so
    // the graph keeps one instance.
    super("com.lanritec.mobile.prpclocationrecorder.background.TrackerManager", "members/com.lanritec.mobile.prpclocationrecorder.background.TrackerManager", true, TrackerManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    trackerFactory = (Binding<TrackerFactory>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.background.tracker.TrackerFactory", TrackerManager.class, getClass().getClassLoader());
    locationProvider = (Binding<LocationProvider>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider", TrackerManager.class, getClass().getClassLoader());
    trackerStore = (Binding<TrackerStore>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore", TrackerManager.class, getClass().getClassLoader());
    trackerMessenger = (Binding<TrackerMessenger>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.background.TrackerMessenger", TrackerManager.class, getClass().getClassLoader());
  }

  @Override
  public TrackerManager get() {
    // Argument order must match the TrackerManager constructor: factory, location provider, store,
    // messenger.
    return new TrackerManager(trackerFactory.get(), locationProvider.get(), trackerStore.get(), trackerMessenger.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into getBindings because they are constructor arguments; nothing is
    // field-injected, so injectMembersBindings is left untouched.
    getBindings.add(trackerFactory);
    getBindings.add(locationProvider);
    getBindings.add(trackerStore);
    getBindings.add(trackerMessenger);
  }
}
