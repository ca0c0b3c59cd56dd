package com.lanritec.mobile.notifications;

import android.content.Context;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Injection adapter that creates {@link RingtoneService} instances with their {@link Context} dependency.
 */
public final class RingtoneService$$InjectAdapter extends b_2<RingtoneService> {
  /**
   * Binding for the Context constructor argument; it is null until attach has run.
   */
  private b_2<Context> context;

  public RingtoneService$$InjectAdapter() {
    super("com.lanritec.mobile.notifications.RingtoneService", "members/com.lanritec.mobile.notifications.RingtoneService", true, RingtoneService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (b_2<Context>)linker.a("android.content.Context", RingtoneService.class, getClass().getClassLoader());
  }

  @Override
  public RingtoneService get() {
    // Builds a new service on every call; the singleton flag passed in the constructor decides
    // whether callers share one.
    return new RingtoneService(context.get());
  }

  @Override
  public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    // Declares Context as a construction-time dependency so the linker resolves it before get is
    // called.
    getBindings.add(context);
  }
}
