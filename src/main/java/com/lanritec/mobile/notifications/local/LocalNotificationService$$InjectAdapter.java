package com.lanritec.mobile.notifications.local;

import android.content.Context;

import com.lanritec.mobile.notifications.NotificationService;
import com.lanritec.mobile.notifications.RingtoneService;
import com.lanritec.mobile.notifications.categories.NotificationCategories;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A binding for {@linkplain LocalNotificationService LocalNotificationService}.
 */
public final class LocalNotificationService$$InjectAdapter extends b_2<LocalNotificationService> {
  /**
   * One binding per constructor argument of LocalNotificationService. Each is filled in by attach.
   */
  private b_2<Context> context;
  private b_2<NotificationCategories> notificationCategories;
  private b_2<NotificationService> notificationService;
  private b_2<RingtoneService> ringtoneService;

  public LocalNotificationService$$InjectAdapter() {
    // The true flag together with the @Singleton annotation on the target marks this binding as a
    // singleton.
    super("com.lanritec.mobile.notifications.local.LocalNotificationService", "members/com.lanritec.mobile.notifications.local.LocalNotificationService", true, LocalNotificationService.class);
  }

  @Override
  public void attach(Linker linker) {
    // All four bindings must be linked before get(), because the constructor immediately restores
    // and reschedules using them.
    context = (b_2<Context>)linker.a("android.content.Context", LocalNotificationService.class, getClass().getClassLoader());
    notificationCategories = (b_2<NotificationCategories>)linker.a("com.lanritec.mobile.notifications.categories.NotificationCategories", LocalNotificationService.class, getClass().getClassLoader());
    notificationService = (b_2<NotificationService>)linker.a("com.lanritec.mobile.notifications.NotificationService", LocalNotificationService.class, getClass().getClassLoader());
    ringtoneService = (b_2<RingtoneService>)linker.a("com.lanritec.mobile.notifications.RingtoneService", LocalNotificationService.class, getClass().getClassLoader());
  }

  @Override
  public LocalNotificationService get() {
    // Constructing the service also runs restore and reschedule, so the first get() reads prefs
    // and may arm alarms.
    return new LocalNotificationService(context.get(), notificationCategories.get(), notificationService.get(), ringtoneService.get());
  }

  @Override
  public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    // Lists the four constructor dependencies for graph validation. There are no member-injection
    // bindings.
    getBindings.add(context);
    getBindings.add(notificationCategories);
    getBindings.add(notificationService);
    getBindings.add(ringtoneService);
  }
}
