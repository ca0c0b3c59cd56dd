package com.lanritec.mobile.prpclocationrecorder.background.location;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} implementation which uses Dagger 1.x annotations.
 */
public final class PermissionCheck$$InjectAdapter extends Binding<PermissionCheck> {
  private Binding<Context> context;

  public PermissionCheck$$InjectAdapter() {
    super("com.lanritec.mobile.prpclocationrecorder.background.location.PermissionCheck", "members/com.lanritec.mobile.prpclocationrecorder.background.location.PermissionCheck", false, PermissionCheck.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // The Context comes from whatever binding the graph supplies for android.content.Context.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", PermissionCheck.class, getClass().getClassLoader());
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<PermissionCheck>}.
   */
  @Override public PermissionCheck get() {
    // Not a singleton: each injection creates a new PermissionCheck around the current Context.
    return new PermissionCheck(context.get());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectBindings) {
    // The single constructor dependency is reported for graph validation such as cycle detection.
    injectMembersBindings.add(context);
  }
}
