package com.lanritec.mobile.prpcclientstore.inactivitytimeout;

import android.content.Context;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class InactivityTimeoutPreferences$$InjectAdapter extends b_2<InactivityTimeoutPreferences> {
  private b_2<Context> context;

  public InactivityTimeoutPreferences$$InjectAdapter() {
    super("com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeoutPreferences", "members/com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeoutPreferences", true, InactivityTimeoutPreferences.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    context = (b_2<Context>) linker.a("android.content.Context", InactivityTimeoutPreferences.class, getClass().getClassLoader());
  }

  @Override public InactivityTimeoutPreferences get() {
    return new InactivityTimeoutPreferences(context.get());
  }

  @Override public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    getBindings.add(context);
  }
}
