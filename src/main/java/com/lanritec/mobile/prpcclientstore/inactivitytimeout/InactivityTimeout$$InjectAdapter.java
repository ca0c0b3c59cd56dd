/*
 * Dagger binding for InactivityTimeout. attach looks up the SystemTimeProvider binding from the
 * linker, get builds a new InactivityTimeout from it, and getDependencies reports that binding to
 * the graph.
 */
package com.lanritec.mobile.prpcclientstore.inactivitytimeout;

import com.lanritec.mobile.utils.SystemTimeProvider;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class InactivityTimeout$$InjectAdapter extends Binding<InactivityTimeout> {
  private Binding<SystemTimeProvider> systemTimeProvider;

  public InactivityTimeout$$InjectAdapter() {
    // The false flag means not a singleton, so each get call returns a new instance.
    super("com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout", "members/com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout", false, InactivityTimeout.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    systemTimeProvider = (Binding<SystemTimeProvider>) linker.requestBinding("com.lanritec.mobile.utils.SystemTimeProvider", InactivityTimeout.class, getClass().getClassLoader());
  }

  /**
   * Requires attach to have run first, since systemTimeProvider is null until then.
   */
  @Override public InactivityTimeout get() {
    return new InactivityTimeout(systemTimeProvider.get());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(systemTimeProvider);
  }
}
