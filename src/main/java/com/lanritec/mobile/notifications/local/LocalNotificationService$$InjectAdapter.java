/*
 * Dagger binding that creates LocalNotificationService from four injected dependencies. attach
 * resolves the Context, NotificationCategories, NotificationService and RingtoneService bindings.
 * get reads each of them in constructor order to build the service, and getDependencies lists the
 * same four so the linker can check them. attach must run before get, otherwise the fields are
 * still null.
 */
package com.lanritec.mobile.notifications.local;

import android.content.Context;

import com.lanritec.mobile.notifications.NotificationService;
import com.lanritec.mobile.notifications.RingtoneService;
import com.lanritec.mobile.notifications.categories.NotificationCategories;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A binding for {@linkplain LocalNotificationService LocalNotificationService}.
 */
public final class LocalNotificationService$$InjectAdapter extends Binding<LocalNotificationService> {
  private Binding<Context> context;
  private Binding<NotificationCategories> notificationCategories;
  private Binding<NotificationService> notificationService;
  private Binding<RingtoneService> ringtoneService;

  public LocalNotificationService$$InjectAdapter() {
    // Keys the binding by class name for provision and with a members/ prefix for member
    // injection; true marks singleton scope.
    super("com.lanritec.mobile.notifications.local.LocalNotificationService", "members/com.lanritec.mobile.notifications.local.LocalNotificationService", true, LocalNotificationService.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>)linker.requestBinding("android.content.Context", LocalNotificationService.class, getClass().getClassLoader());
    notificationCategories = (Binding<NotificationCategories>)linker.requestBinding("com.lanritec.mobile.notifications.categories.NotificationCategories", LocalNotificationService.class, getClass().getClassLoader());
    notificationService = (Binding<NotificationService>)linker.requestBinding("com.lanritec.mobile.notifications.NotificationService", LocalNotificationService.class, getClass().getClassLoader());
    ringtoneService = (Binding<RingtoneService>)linker.requestBinding("com.lanritec.mobile.notifications.RingtoneService", LocalNotificationService.class, getClass().getClassLoader());
  }

  @Override
  public LocalNotificationService get() {
    // Calls the constructor on every call, and that constructor restores and reschedules stored
    // notifications.
    return new LocalNotificationService(context.get(), notificationCategories.get(), notificationService.get(), ringtoneService.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor dependencies are added; injectMembersBindings stays untouched because no
    // fields are injected.
    getBindings.add(context);
    getBindings.add(notificationCategories);
    getBindings.add(notificationService);
    getBindings.add(ringtoneService);
  }
}
