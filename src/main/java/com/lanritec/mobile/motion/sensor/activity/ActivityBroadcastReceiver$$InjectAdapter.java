/*
 * Lets Dagger build ActivityBroadcastReceiver by resolving the ActivityDataHandler binding in
 * attach and handing its instance to the constructor in get.
 */
package com.lanritec.mobile.motion.sensor.activity;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class ActivityBroadcastReceiver$$InjectAdapter extends Binding<ActivityBroadcastReceiver> {
  private Binding<ActivityDataHandler> dataHandler;

  public ActivityBroadcastReceiver$$InjectAdapter() {
    // The false flag means no singleton: every get call makes a new receiver.
    super("com.lanritec.mobile.motion.sensor.activity.ActivityBroadcastReceiver", "members/com.lanritec.mobile.motion.sensor.activity.ActivityBroadcastReceiver", false, ActivityBroadcastReceiver.class);
  }

  @Override
  public void attach(Linker linker) {
    dataHandler = (Binding<ActivityDataHandler>) linker.requestBinding("com.lanritec.mobile.motion.sensor.activity.ActivityDataHandler", ActivityBroadcastReceiver.class, getClass().getClassLoader());
  }

  @Override
  public ActivityBroadcastReceiver get() {
    return new ActivityBroadcastReceiver(dataHandler.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    // Listed under bindings, the constructor set, since the handler is a constructor argument
    // rather than an injected field.
    bindings.add(dataHandler);
  }
}
