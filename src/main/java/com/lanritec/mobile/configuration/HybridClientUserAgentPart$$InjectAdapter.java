/*
 * Dagger binding for HybridClientUserAgentPart, which has no dependencies: get just calls the
 * no-argument constructor, and the true flag makes the graph keep a single instance.
 */
package com.lanritec.mobile.configuration;

import dagger.internal.Binding;

public final class HybridClientUserAgentPart$$InjectAdapter extends Binding<HybridClientUserAgentPart> {

  public HybridClientUserAgentPart$$InjectAdapter() {
    super("com.lanritec.mobile.configuration.HybridClientUserAgentPart", "members/com.lanritec.mobile.configuration.HybridClientUserAgentPart", true, HybridClientUserAgentPart.class);
  }

  @Override public HybridClientUserAgentPart get() {
    return new HybridClientUserAgentPart();
  }

}
