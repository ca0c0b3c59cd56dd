package com.lanritec.mobile.prpcclientstore.inactivitytimeout;

import com.lanritec.mobile.utils.SystemTimeProvider;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Dagger binding that builds InactivityTimeout from a SystemTimeProvider taken from the graph. The
 * false flag marks it not as a singleton, unlike the preferences binding.
 */
public final class InactivityTimeout$$InjectAdapter extends b_2<InactivityTimeout> {
  private b_2<SystemTimeProvider> systemTimeProvider;

  public InactivityTimeout$$InjectAdapter() {
    super("com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout", "members/com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout", false, InactivityTimeout.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // attach must run before get, or systemTimeProvider is still null.
    systemTimeProvider = (b_2<SystemTimeProvider>) linker.a("com.lanritec.mobile.utils.SystemTimeProvider", InactivityTimeout.class, getClass().getClassLoader());
  }

  @Override public InactivityTimeout get() {
    return new InactivityTimeout(systemTimeProvider.get());
  }

  @Override public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    // Lists the provider as a dependency so the graph can check it before injection.
    getBindings.add(systemTimeProvider);
  }
}
