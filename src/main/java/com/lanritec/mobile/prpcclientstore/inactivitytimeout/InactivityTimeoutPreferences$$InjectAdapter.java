/*
 * Dagger binding for InactivityTimeoutPreferences. attach requests the Context binding, get builds
 * the preferences object from that Context, and getDependencies reports the Context binding to the
 * graph.
 */
package com.lanritec.mobile.prpcclientstore.inactivitytimeout;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class InactivityTimeoutPreferences$$InjectAdapter extends Binding<InactivityTimeoutPreferences> {
  private Binding<Context> context;

  public InactivityTimeoutPreferences$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the @Singleton annotation on the
    // class, so the graph keeps one instance.
    super("com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeoutPreferences", "members/com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeoutPreferences", true, InactivityTimeoutPreferences.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", InactivityTimeoutPreferences.class, getClass().getClassLoader());
  }

  /**
   * Needs attach to have run first, since context is null until then.
   */
  @Override public InactivityTimeoutPreferences get() {
    return new InactivityTimeoutPreferences(context.get());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }
}
