package com.lanritec.mobile.activity;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Binding that creates {@link ContainerDelegateProvider} and injects its fields.
 */
public final class ContainerDelegateProvider$$InjectAdapter extends Binding<ContainerDelegateProvider>
{
  private Binding<ContainerDelegate> containerDelegate;

  public ContainerDelegateProvider$$InjectAdapter()
  {
    // The false flag marks this binding as not a singleton, unlike ContainerDelegate's adapter.
    super("com.lanritec.mobile.activity.ContainerDelegateProvider", "members/com.lanritec.mobile.activity.ContainerDelegateProvider", false, ContainerDelegateProvider.class);
  }

/**
 * Looks up the binding for each injected field.
 */
  @Override public void attach(Linker linker)
  {
    containerDelegate = (Binding<ContainerDelegate>) linker.requestBinding("com.lanritec.mobile.activity.ContainerDelegate", ContainerDelegateProvider.class, getClass().getClassLoader());
  }

/**
 * Returns a new instance with its fields injected.
 */
  @Override public ContainerDelegateProvider get()
  {
    // This constructor already injects itself through ContainerInjector, so the field is set
    // twice, once there and once by injectMembers.
    ContainerDelegateProvider result = new ContainerDelegateProvider();
    injectMembers(result);
    return result;
  }

/**
 * @param bindings any class-specific dependency bindings.
 * @param injectMembersBindings any injection-specific dependency bindings.
 */
  @Override public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings)
  {
    // The only dependency is a field, so it goes in injectMembersBindings and not in bindings.
    injectMembersBindings.add(containerDelegate);
  }

/**
 * Injects the field dependencies into the given instance.
 * @param instance the instance that requires dependency injection.
 */
  @Override public void injectMembers(ContainerDelegateProvider instance)
  {
    // Assigns the package-private field directly, which only works because the adapter is in the
    // same package.
    instance.containerDelegate = containerDelegate.get();
  }
}
