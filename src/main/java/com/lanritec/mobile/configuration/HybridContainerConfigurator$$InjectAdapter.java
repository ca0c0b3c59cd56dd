package com.lanritec.mobile.configuration;

import com.lanritec.mobile.utils.playservices.PlayServicesChecker;
import com.lanritec.mobile.utils.useragent.UserAgentProvider;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Constructor-injection adapter for HybridContainerConfigurator and its three collaborators.
 */
public final class HybridContainerConfigurator$$InjectAdapter extends b_2<HybridContainerConfigurator> {
  private b_2<UserAgentProvider> userAgentProvider;
  private b_2<HybridClientUserAgentPart> hcPart;
  private b_2<PlayServicesChecker> playServicesChecker;

  public HybridContainerConfigurator$$InjectAdapter() {
    // The true flag marks the binding as a singleton.
    super("com.lanritec.mobile.configuration.HybridContainerConfigurator", "members/com.lanritec.mobile.configuration.HybridContainerConfigurator", true, HybridContainerConfigurator.class);
  }

  @Override public void attach(Linker linker) {
    // Each collaborator is resolved by class name when the graph is linked.
    userAgentProvider = (b_2<UserAgentProvider>) linker.a("com.lanritec.mobile.utils.useragent.UserAgentProvider", HybridContainerConfigurator.class, getClass().getClassLoader());
    hcPart = (b_2<HybridClientUserAgentPart>) linker.a("com.lanritec.mobile.configuration.HybridClientUserAgentPart", HybridContainerConfigurator.class, getClass().getClassLoader());
    playServicesChecker = (b_2<PlayServicesChecker>) linker.a("com.lanritec.mobile.utils.playservices.PlayServicesChecker", HybridContainerConfigurator.class, getClass().getClassLoader());
  }

  @Override public HybridContainerConfigurator get() {
    // Arguments follow the constructor's order.
    return new HybridContainerConfigurator(userAgentProvider.get(), hcPart.get(), playServicesChecker.get());
  }

  @Override public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    // All three go in getBindings because they are constructor arguments, not injected fields.
    getBindings.add(userAgentProvider);
    getBindings.add(hcPart);
    getBindings.add(playServicesChecker);
  }

}
