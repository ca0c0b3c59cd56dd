package com.lanritec.mobile.prpclocationrecorder.background.tracker;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;
import java.util.Timer;

/**
 * A {@code dagger.internal.Binding} implementation which uses Dagger 1.x annotations.
 */
public final class TrackerCountdown$$InjectAdapter extends Binding<TrackerCountdown> {
  private Binding<Timer> timer;

  public TrackerCountdown$$InjectAdapter() {
    // The true flag marks a singleton binding, to match @Singleton on TrackerCountdown.
    super("com.lanritec.mobile.prpclocationrecorder.background.tracker.TrackerCountdown", "members/com.lanritec.mobile.prpclocationrecorder.background.tracker.TrackerCountdown", true, TrackerCountdown.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    timer = (Binding<Timer>) linker.requestBinding("java.util.Timer", TrackerCountdown.class, getClass().getClassLoader());
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<TrackerCountdown>}.
   */
  @Override public TrackerCountdown get() {
    // The Timer is shared by all countdown tasks, so a task that runs long delays the others.
    return new TrackerCountdown(timer.get());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectBindings) {
    injectMembersBindings.add(timer);
  }
}
