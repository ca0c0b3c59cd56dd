package com.lanritec.mobile.prpclocationrecorder.background.location;

import android.content.Context;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} implementation which uses Dagger 1.x annotations.
 */
public final class PermissionCheck$$InjectAdapter extends b_2<PermissionCheck> {
  private b_2<Context> context;

  public PermissionCheck$$InjectAdapter() {
    super("com.lanritec.mobile.prpclocationrecorder.background.location.PermissionCheck", "members/com.lanritec.mobile.prpclocationrecorder.background.location.PermissionCheck", false, PermissionCheck.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // The Context comes from whatever binding the graph supplies for android.content.Context.
    context = (b_2<Context>) linker.a("android.content.Context", PermissionCheck.class, getClass().getClassLoader());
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
  @Override public void getDependencies(Set<b_2<?>> injectMembersBindings, Set<b_2<?>> injectBindings) {
    // The single constructor dependency is reported for graph validation such as cycle detection.
    injectMembersBindings.add(context);
  }
}
