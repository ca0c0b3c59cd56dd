package com.lanritec.mobile.activity.runner;

import android.app.Activity;

import com.lanritec.mobile.keepalive.KeepAlive;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Injection adapter for {@link ActivityRunner}
 */
public final class ActivityRunner$$InjectAdapter extends b_2<ActivityRunner> {
  private b_2<Activity> mainActivity;
  private b_2<ActivityResultRestorer> restorer;
  private b_2<KeepAlive> keepAlive;

  public ActivityRunner$$InjectAdapter() {
    super("com.lanritec.mobile.activity.runner.ActivityRunner", "members/com.lanritec.mobile.activity.runner.ActivityRunner", true, ActivityRunner.class);
  }

  @Override
  public void attach(Linker linker) {
    mainActivity = (b_2<Activity>) linker.a("android.app.Activity", ActivityRunner.class, getClass().getClassLoader());
    restorer = (b_2<ActivityResultRestorer>) linker.a("com.lanritec.mobile.activity.runner.ActivityResultRestorer", ActivityRunner.class, getClass().getClassLoader());
    keepAlive = (b_2<KeepAlive>) linker.a("com.lanritec.mobile.keepalive.KeepAlive", ActivityRunner.class, getClass().getClassLoader());
  }

  @Override
  public ActivityRunner get() {
    return new ActivityRunner(
        mainActivity.get(), restorer.get(), keepAlive.get());
  }

  @Override
  public void getDependencies(Set<b_2<?>> injectMembersBindings, Set<b_2<?>> injectTypeBindings) {
    injectMembersBindings.add(mainActivity);
    injectMembersBindings.add(restorer);
    injectMembersBindings.add(keepAlive);
  }
}
