/*
 * Dagger binding that builds NotificationCategories from an injected Context. attach must run
 * first to resolve the Context binding; get then calls the constructor with its value, and
 * getDependencies reports that one binding.
 */
package com.lanritec.mobile.notifications.categories;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A binding for {@linkplain NotificationCategories NotificationCategories}.
 */
public final class NotificationCategories$$InjectAdapter extends Binding<NotificationCategories> {
  private Binding<Context> context;

  public NotificationCategories$$InjectAdapter() {
    // Passes the provide key, the members key, true for singleton scope and the class that
    // requires the binding.
    super("com.lanritec.mobile.notifications.categories.NotificationCategories", "members/com.lanritec.mobile.notifications.categories.NotificationCategories", true, NotificationCategories.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>)linker.requestBinding("android.content.Context", NotificationCategories.class, getClass().getClassLoader());
  }

  @Override
  public NotificationCategories get() {
    return new NotificationCategories(context.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }
}
