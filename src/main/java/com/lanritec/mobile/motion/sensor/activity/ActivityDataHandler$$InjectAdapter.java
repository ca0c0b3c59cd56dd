/*
 * Lets Dagger build ActivityDataHandler: attach resolves the ActivityDataMapper binding, and get
 * passes its instance to the constructor.
 */
package com.lanritec.mobile.motion.sensor.activity;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class ActivityDataHandler$$InjectAdapter extends Binding<ActivityDataHandler> {
  private Binding<ActivityDataMapper> mapper;

  public ActivityDataHandler$$InjectAdapter() {
    // Not a singleton, so each get builds a new handler with its own zeroed data map.
    super("com.lanritec.mobile.motion.sensor.activity.ActivityDataHandler", "members/com.lanritec.mobile.motion.sensor.activity.ActivityDataHandler", false, ActivityDataHandler.class);
  }

  @Override
  public void attach(Linker linker) {
    mapper = (Binding<ActivityDataMapper>) linker.requestBinding("com.lanritec.mobile.motion.sensor.activity.ActivityDataMapper", ActivityDataHandler.class, getClass().getClassLoader());
  }

  @Override
  public ActivityDataHandler get() {
    // Requires attach first; until then mapper is null and this throws a NullPointerException.
    return new ActivityDataHandler(mapper.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    bindings.add(mapper);
  }
}
