/*
 * Builds a ContainerDelegate for Dagger's object graph. attach asks the Linker for a binding for
 * each of the four constructor parameters, get pulls an instance from each and calls the
 * constructor, and getDependencies reports those bindings so the graph can check and link them.
 * attach must run before get; until then the binding fields are null.
 */
package com.lanritec.mobile.activity;

import android.app.Activity;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.activity.runner.ActivityRunner;
import com.lanritec.mobile.permission.PermissionRequestor;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Binding that constructs {@link ContainerDelegate} through its injectable constructor.
 */
public final class ContainerDelegate$$InjectAdapter extends Binding<ContainerDelegate>
{
  /**
   * Each field holds the graph's binding for one constructor parameter and stays null until attach
   * runs.
   */
  private Binding<Activity> activity;
  private Binding<ActivityRunner> activityRunner;
  private Binding<ContainerConfiguration> confg;
  private Binding<PermissionRequestor> permissionRequestor;

  public ContainerDelegate$$InjectAdapter()
  {
    // The arguments are the provide key, the members key, the singleton flag and the requiring
    // class; true here matches the @Singleton on ContainerDelegate, so the graph keeps one shared
    // instance.
    super("com.lanritec.mobile.activity.ContainerDelegate", "members/com.lanritec.mobile.activity.ContainerDelegate", true, ContainerDelegate.class);
  }

/**
 * Looks up the binding for each constructor parameter.
 */
  @Override public void attach(Linker linker)
  {
    // Keys are fully qualified type names; passing ContainerDelegate.class as the requirer makes a
    // missing binding report against ContainerDelegate.
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ContainerDelegate.class, getClass().getClassLoader());
    activityRunner = (Binding<ActivityRunner>) linker.requestBinding("com.lanritec.mobile.activity.runner.ActivityRunner", ContainerDelegate.class, getClass().getClassLoader());
    confg = (Binding<ContainerConfiguration>) linker.requestBinding("com.lanritec.mobile.ContainerConfiguration", ContainerDelegate.class, getClass().getClassLoader());
    permissionRequestor = (Binding<PermissionRequestor>) linker.requestBinding("com.lanritec.mobile.permission.PermissionRequestor", ContainerDelegate.class, getClass().getClassLoader());
  }

/**
 * Returns a new instance built from the attached bindings.
 */
  @Override public ContainerDelegate get()
  {
    // Argument order must match the constructor: Activity, ActivityRunner, ContainerConfiguration,
    // PermissionRequestor.
    return new ContainerDelegate(activity.get(), activityRunner.get(), confg.get(), permissionRequestor.get());
  }

/**
 * @param bindings any class-specific dependency bindings.
 * @param injectMembersBindings any injection-specific dependency bindings.
 */
  @Override public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings)
  {
    // All four are constructor dependencies, so they go into bindings and none go into
    // injectMembersBindings.
    bindings.add(activity);
    bindings.add(activityRunner);
    bindings.add(confg);
    bindings.add(permissionRequestor);
  }
}
