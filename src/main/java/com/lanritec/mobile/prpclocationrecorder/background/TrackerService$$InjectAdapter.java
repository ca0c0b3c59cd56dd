/*
 * Dagger 1 binding that fills TrackerService by field injection rather than construction. attach
 * resolves six bindings by type key, and getDependencies lists them all as members-injection
 * dependencies. injectMembers assigns one instance from each to the service's package-private
 * fields. get creates a service with the no-argument constructor and injects it, while an instance
 * created elsewhere can be filled through injectMembers alone.
 */
package com.lanritec.mobile.prpclocationrecorder.background;

import android.os.Messenger;
import android.os.PowerManager;

import com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageSender;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class TrackerService$$InjectAdapter extends Binding<TrackerService> {
  private Binding<Messenger> localMessenger;
  private Binding<MessageSender> sender;
  private Binding<TrackerManager> trackerManager;
  private Binding<PowerManager> powerManager;
  private Binding<LocationProvider> locationProvider;
  private Binding<TrackerStore> trackerStore;

  public TrackerService$$InjectAdapter() {
    // false leaves this binding unscoped, so each get call yields a new service instance.
    super("com.lanritec.mobile.prpclocationrecorder.background.TrackerService", "members/com.lanritec.mobile.prpclocationrecorder.background.TrackerService", false, TrackerService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    localMessenger = (Binding<Messenger>) linker.requestBinding("android.os.Messenger", TrackerService.class, getClass().getClassLoader());
    sender = (Binding<MessageSender>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageSender", TrackerService.class, getClass().getClassLoader());
    trackerManager = (Binding<TrackerManager>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.background.TrackerManager", TrackerService.class, getClass().getClassLoader());
    powerManager = (Binding<PowerManager>) linker.requestBinding("android.os.PowerManager", TrackerService.class, getClass().getClassLoader());
    locationProvider = (Binding<LocationProvider>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider", TrackerService.class, getClass().getClassLoader());
    trackerStore = (Binding<TrackerStore>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore", TrackerService.class, getClass().getClassLoader());
  }

  @Override
  public TrackerService get() {
    // Built with the no-argument constructor, then filled through injectMembers before it is
    // returned.
    TrackerService result = new TrackerService();
    injectMembers(result);
    return result;
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because the constructor takes no arguments; every dependency
    // is reached through injectMembers.
    injectMembersBindings.add(localMessenger);
    injectMembersBindings.add(sender);
    injectMembersBindings.add(trackerManager);
    injectMembersBindings.add(powerManager);
    injectMembersBindings.add(locationProvider);
    injectMembersBindings.add(trackerStore);
  }

  @Override
  public void injectMembers(TrackerService object) {
    // Writes the fields directly, which requires this class to share the service's package; attach
    // must already have run, or every binding here is null.
    object.localMessenger = localMessenger.get();
    object.sender = sender.get();
    object.trackerManager = trackerManager.get();
    object.powerManager = powerManager.get();
    object.locationProvider = locationProvider.get();
    object.trackerStore = trackerStore.get();
  }
}
