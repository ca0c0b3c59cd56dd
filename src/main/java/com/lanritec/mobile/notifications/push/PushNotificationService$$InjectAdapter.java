package com.lanritec.mobile.notifications.push;

import android.content.Context;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Dagger adapter that builds PushNotificationService from an injected Context; it has no members
 * to inject.
 */
public final class PushNotificationService$$InjectAdapter extends b_2<PushNotificationService> {
  private b_2<Context> context;

  public PushNotificationService$$InjectAdapter() {
    super(
        "com.lanritec.mobile.notifications.push.PushNotificationService",
        "members/com.lanritec.mobile.notifications.push.PushNotificationService",
        true,
        PushNotificationService.class);
  }

  @Override
  public void attach(Linker linker) {
    // The Context binding must be attached before get is called, or get fails on a null binding.
    context =
        (b_2<Context>)
            linker.a("android.content.Context", PushNotificationService.class, getClass().getClassLoader());
  }

  @Override
  public PushNotificationService get() {
    return new PushNotificationService(context.get());
  }

  @Override
  public void getDependencies(Set<b_2<?>> dependencies, Set<b_2<?>> injectMembersDependencies) {
    dependencies.add(context);
  }
}
