/*
 * Dagger binding that builds RingtoneService: attach resolves the Context binding through the
 * linker, get passes that Context to the injected constructor, and getDependencies reports it for
 * graph checks. The true flag given to the superclass marks the binding as a singleton.
 */
package com.lanritec.mobile.notifications;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Injection adapter that creates {@link RingtoneService} instances with their {@link Context} dependency.
 */
public final class RingtoneService$$InjectAdapter extends Binding<RingtoneService> {
  private Binding<Context> context;

  public RingtoneService$$InjectAdapter() {
    super("com.lanritec.mobile.notifications.RingtoneService", "members/com.lanritec.mobile.notifications.RingtoneService", true, RingtoneService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>)linker.requestBinding("android.content.Context", RingtoneService.class, getClass().getClassLoader());
  }

  @Override
  public RingtoneService get() {
    // attach must run first; until then context is null.
    return new RingtoneService(context.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }
}
