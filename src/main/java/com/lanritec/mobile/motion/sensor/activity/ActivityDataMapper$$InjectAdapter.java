/*
 * Lets Dagger create ActivityDataMapper, which has no dependencies, so there is no attach step.
 */
package com.lanritec.mobile.motion.sensor.activity;

import dagger.internal.Binding;

public final class ActivityDataMapper$$InjectAdapter extends Binding<ActivityDataMapper> {
  public ActivityDataMapper$$InjectAdapter() {
    super("com.lanritec.mobile.motion.sensor.activity.ActivityDataMapper", "members/com.lanritec.mobile.motion.sensor.activity.ActivityDataMapper", false, ActivityDataMapper.class);
  }

  @Override
  public ActivityDataMapper get() {
    // Not a singleton, so each request gets a fresh mapper.
    return new ActivityDataMapper();
  }
}
