/*
 * Dagger binding that builds ActivityResultRestorer. attach resolves the Activity and
 * AccountManagerService bindings from the linker, get constructs a new restorer from their
 * instances, and getDependencies reports both bindings. attach must run before get, because until
 * then both fields are null.
 */
package com.lanritec.mobile.activity.runner;

import android.app.Activity;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Injection adapter for {@link ActivityResultRestorer}
 */
public final class ActivityResultRestorer$$InjectAdapter extends Binding<ActivityResultRestorer> {
  private Binding<Activity> activity;
  private Binding<AccountManagerService> accountManagerService;

  public ActivityResultRestorer$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, true to mark the binding as
    // singleton, and the class the binding is for.
    super("com.lanritec.mobile.activity.runner.ActivityResultRestorer", "members/com.lanritec.mobile.activity.runner.ActivityResultRestorer", true, ActivityResultRestorer.class);
  }

  @Override
  public void attach(Linker linker) {
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ActivityResultRestorer.class, getClass().getClassLoader());
    accountManagerService = (Binding<AccountManagerService>) linker.requestBinding("com.lanritec.mobile.accountmanager.AccountManagerService", ActivityResultRestorer.class, getClass().getClassLoader());
  }

  @Override
  public ActivityResultRestorer get() {
    // The argument order must match the constructor: activity first, then the account manager
    // service.
    return new ActivityResultRestorer(
        activity.get(), accountManagerService.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectTypeBindings) {
    injectMembersBindings.add(activity);
    injectMembersBindings.add(accountManagerService);
  }
}
