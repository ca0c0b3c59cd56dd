package com.lanritec.mobile.activity;

import dagger.internal.ModuleAdapter;

/**
 * Module adapter for {@code com.lanritec.mobile.activity.ContainerDelegateProvider$ContainerDelegateProviderModule}.
 */
public final class ContainerDelegateProvider$ContainerDelegateProviderModule$$ModuleAdapter extends ModuleAdapter<ContainerDelegateProvider.ContainerDelegateProviderModule> {
  /**
   * This members key is the same one ContainerDelegateProvider's binding uses, which lets this
   * module inject that class's fields.
   */
  private static final String[] INJECTS = {
      "members/com.lanritec.mobile.activity.ContainerDelegateProvider"
      };
private static final Class<?>[] STATIC_INJECTIONS = {};
private static final Class<?>[] INCLUDES = {};

  /**
   * Describes ContainerDelegateProviderModule to Dagger: it injects only ContainerDelegateProvider
   * and has no static injections or includes.
   */
  public ContainerDelegateProvider$ContainerDelegateProviderModule$$ModuleAdapter() {
    // The flags mean the module does not override other bindings, is complete, and is not a
    // library.
    super(ContainerDelegateProvider.ContainerDelegateProviderModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public ContainerDelegateProvider.ContainerDelegateProviderModule newModule() {
    return new ContainerDelegateProvider.ContainerDelegateProviderModule();
  }
}
