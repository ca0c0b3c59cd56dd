/*
 * Dagger binding that creates ActivityRunner. attach looks up the bindings for Activity,
 * ActivityResultRestorer and KeepAlive by their keys, and get passes their instances to the
 * constructor. getDependencies reports all three bindings. attach must run before get, or the
 * three fields are still null when get reads them.
 */
package com.lanritec.mobile.activity.runner;

import android.app.Activity;

import com.lanritec.mobile.keepalive.KeepAlive;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Injection adapter for {@link ActivityRunner}
 */
public final class ActivityRunner$$InjectAdapter extends Binding<ActivityRunner> {
  private Binding<Activity> mainActivity;
  private Binding<ActivityResultRestorer> restorer;
  private Binding<KeepAlive> keepAlive;

  public ActivityRunner$$InjectAdapter() {
    // The true argument marks the binding as singleton, matching the @Singleton annotation on
    // ActivityRunner.
    super("com.lanritec.mobile.activity.runner.ActivityRunner", "members/com.lanritec.mobile.activity.runner.ActivityRunner", true, ActivityRunner.class);
  }

  @Override
  public void attach(Linker linker) {
    mainActivity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ActivityRunner.class, getClass().getClassLoader());
    restorer = (Binding<ActivityResultRestorer>) linker.requestBinding("com.lanritec.mobile.activity.runner.ActivityResultRestorer", ActivityRunner.class, getClass().getClassLoader());
    keepAlive = (Binding<KeepAlive>) linker.requestBinding("com.lanritec.mobile.keepalive.KeepAlive", ActivityRunner.class, getClass().getClassLoader());
  }

  @Override
  public ActivityRunner get() {
    // The argument order must match the constructor: activity, then restorer, then keep-alive.
    return new ActivityRunner(
        mainActivity.get(), restorer.get(), keepAlive.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectTypeBindings) {
    injectMembersBindings.add(mainActivity);
    injectMembersBindings.add(restorer);
    injectMembersBindings.add(keepAlive);
  }
}
