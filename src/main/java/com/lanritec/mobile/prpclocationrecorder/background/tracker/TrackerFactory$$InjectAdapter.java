/*
 * Lets the Dagger 1 object graph build TrackerFactory. attach looks up a binding for each of the
 * five constructor dependencies by its fully qualified key, get builds a TrackerFactory from their
 * instances, and getDependencies reports those bindings so the graph can check them. attach has to
 * run before get, since the fields stay null until then.
 */
package com.lanritec.mobile.prpclocationrecorder.background.tracker;

import com.lanritec.mobile.prpclocationrecorder.background.TrackerMessenger;
import com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider;
import com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} implementation which uses Dagger 1.x annotations.
 */
public final class TrackerFactory$$InjectAdapter extends Binding<TrackerFactory> {
  /**
   * Each field holds the binding for one TrackerFactory constructor parameter once attach has run.
   */
  private Binding<LocationProvider> locationProvider;
  private Binding<TrackerMessenger> trackerMessenger;
  private Binding<TrackerCountdown> countdown;
  private Binding<TrackerStore> trackerStore;
  private Binding<DbLocationsStorage> dbLocationsStorage;

  public TrackerFactory$$InjectAdapter() {
    // The third argument marks the binding as singleton, matching the @Singleton on
    // TrackerFactory, so the graph keeps the first instance that get returns.
    super("com.lanritec.mobile.prpclocationrecorder.background.tracker.TrackerFactory", "members/com.lanritec.mobile.prpclocationrecorder.background.tracker.TrackerFactory", true, TrackerFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // Each key string must equal the dependency's fully qualified class name, or the linker cannot
    // find a binding for it.
    locationProvider = (Binding<LocationProvider>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider", TrackerFactory.class, getClass().getClassLoader());
    trackerMessenger = (Binding<TrackerMessenger>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.background.TrackerMessenger", TrackerFactory.class, getClass().getClassLoader());
    countdown = (Binding<TrackerCountdown>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.background.tracker.TrackerCountdown", TrackerFactory.class, getClass().getClassLoader());
    trackerStore = (Binding<TrackerStore>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore", TrackerFactory.class, getClass().getClassLoader());
    dbLocationsStorage = (Binding<DbLocationsStorage>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage", TrackerFactory.class, getClass().getClassLoader());
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<TrackerFactory>}.
   */
  @Override public TrackerFactory get() {
    // Arguments follow the constructor's parameter order: provider, messenger, countdown, store,
    // storage.
    return new TrackerFactory(locationProvider.get(), trackerMessenger.get(), countdown.get(), trackerStore.get(), dbLocationsStorage.get());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectBindings) {
    // All five go into the members set; the injectBindings set is left untouched.
    injectMembersBindings.add(locationProvider);
    injectMembersBindings.add(trackerMessenger);
    injectMembersBindings.add(countdown);
    injectMembersBindings.add(trackerStore);
    injectMembersBindings.add(dbLocationsStorage);
  }
}
