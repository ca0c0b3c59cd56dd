/*
 * Dagger binding that builds PushNotificationService instances. attach must run before get,
 * because attach resolves the Context binding that get passes to the constructor. getDependencies
 * reports that same Context binding to the graph.
 */
package com.lanritec.mobile.notifications.push;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class PushNotificationService$$InjectAdapter extends Binding<PushNotificationService> {
  private Binding<Context> context;

  public PushNotificationService$$InjectAdapter() {
    // The true argument marks the binding as a singleton, in line with @Singleton on the class.
    super(
        "com.lanritec.mobile.notifications.push.PushNotificationService",
        "members/com.lanritec.mobile.notifications.push.PushNotificationService",
        true,
        PushNotificationService.class);
  }

  @Override
  public void attach(Linker linker) {
    context =
        (Binding<Context>)
            linker.requestBinding("android.content.Context", PushNotificationService.class, getClass().getClassLoader());
  }

  @Override
  public PushNotificationService get() {
    return new PushNotificationService(context.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> injectMembersDependencies) {
    dependencies.add(context);
  }
}
