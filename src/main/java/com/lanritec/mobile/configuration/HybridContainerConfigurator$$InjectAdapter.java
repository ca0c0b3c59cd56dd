/*
 * Dagger binding that constructs HybridContainerConfigurator. attach requests bindings for
 * UserAgentProvider, HybridClientUserAgentPart and PlayServicesChecker, and getDependencies lists
 * all three as needed for construction. get passes their values to the constructor in that order.
 * The singleton flag makes the graph keep the first instance it builds.
 */
package com.lanritec.mobile.configuration;

import com.lanritec.mobile.utils.playservices.PlayServicesChecker;
import com.lanritec.mobile.utils.useragent.UserAgentProvider;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class HybridContainerConfigurator$$InjectAdapter extends Binding<HybridContainerConfigurator> {
  private Binding<UserAgentProvider> userAgentProvider;
  private Binding<HybridClientUserAgentPart> hcPart;
  private Binding<PlayServicesChecker> playServicesChecker;

  public HybridContainerConfigurator$$InjectAdapter() {
    super("com.lanritec.mobile.configuration.HybridContainerConfigurator", "members/com.lanritec.mobile.configuration.HybridContainerConfigurator", true, HybridContainerConfigurator.class);
  }

  @Override public void attach(Linker linker) {
    userAgentProvider = (Binding<UserAgentProvider>) linker.requestBinding("com.lanritec.mobile.utils.useragent.UserAgentProvider", HybridContainerConfigurator.class, getClass().getClassLoader());
    // Resolves to the singleton HybridClientUserAgentPart binding, so the configurator gets the
    // same part instance as every other injection of that key.
    hcPart = (Binding<HybridClientUserAgentPart>) linker.requestBinding("com.lanritec.mobile.configuration.HybridClientUserAgentPart", HybridContainerConfigurator.class, getClass().getClassLoader());
    playServicesChecker = (Binding<PlayServicesChecker>) linker.requestBinding("com.lanritec.mobile.utils.playservices.PlayServicesChecker", HybridContainerConfigurator.class, getClass().getClassLoader());
  }

  @Override public HybridContainerConfigurator get() {
    // Argument order must match the constructor's parameters, and get is valid only after attach
    // has set all three fields.
    return new HybridContainerConfigurator(userAgentProvider.get(), hcPart.get(), playServicesChecker.get());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(userAgentProvider);
    getBindings.add(hcPart);
    getBindings.add(playServicesChecker);
  }

}
