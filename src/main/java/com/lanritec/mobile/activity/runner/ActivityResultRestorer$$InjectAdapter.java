package com.lanritec.mobile.activity.runner;

import android.app.Activity;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Injection adapter for {@link ActivityResultRestorer}
 */
public final class ActivityResultRestorer$$InjectAdapter extends b_2<ActivityResultRestorer> {
  private b_2<Activity> activity;
  private b_2<AccountManagerService> accountManagerService;

  public ActivityResultRestorer$$InjectAdapter() {
    super("com.lanritec.mobile.activity.runner.ActivityResultRestorer", "members/com.lanritec.mobile.activity.runner.ActivityResultRestorer", true, ActivityResultRestorer.class);
  }

  @Override
  public void attach(Linker linker) {
    activity = (b_2<Activity>) linker.a("android.app.Activity", ActivityResultRestorer.class, getClass().getClassLoader());
    accountManagerService = (b_2<AccountManagerService>) linker.a("com.lanritec.mobile.accountmanager.AccountManagerService", ActivityResultRestorer.class, getClass().getClassLoader());
  }

  @Override
  public ActivityResultRestorer get() {
    return new ActivityResultRestorer(
        activity.get(), accountManagerService.get());
  }

  @Override
  public void getDependencies(Set<b_2<?>> injectMembersBindings, Set<b_2<?>> injectTypeBindings) {
    injectMembersBindings.add(activity);
    injectMembersBindings.add(accountManagerService);
  }
}
