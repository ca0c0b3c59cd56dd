package com.lanritec.mobile.motion.sensor.activity;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class ActivityDataHandler$$InjectAdapter extends b_2<ActivityDataHandler> {
  private b_2<ActivityDataMapper> mapper;

  public ActivityDataHandler$$InjectAdapter() {
    // false: each injection creates a new handler, so every receiver owns its own cached data.
    super("com.lanritec.mobile.motion.sensor.activity.ActivityDataHandler", "members/com.lanritec.mobile.motion.sensor.activity.ActivityDataHandler", false, ActivityDataHandler.class);
  }

  @Override
  public void attach(Linker linker) {
    // Resolved by the mapper's fully qualified name; get() depends on this binding being attached
    // first.
    mapper = (b_2<ActivityDataMapper>) linker.a("com.lanritec.mobile.motion.sensor.activity.ActivityDataMapper", ActivityDataHandler.class, getClass().getClassLoader());
  }

  @Override
  public ActivityDataHandler get() {
    return new ActivityDataHandler(mapper.get());
  }

  @Override
  public void getDependencies(Set<b_2<?>> bindings, Set<b_2<?>> injectMembersBindings) {
    bindings.add(mapper);
  }
}
