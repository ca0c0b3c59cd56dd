/*
 * Makes MashupUserAgentPart available to Dagger under its class name and its members key, and get
 * builds a fresh instance through the no-argument constructor.
 */
package com.lanritec.mobile.utils.useragent;

import dagger.internal.Binding;

public final class MashupUserAgentPart$$InjectAdapter extends Binding<MashupUserAgentPart> {

  public MashupUserAgentPart$$InjectAdapter() {
    super("com.lanritec.mobile.utils.useragent.MashupUserAgentPart", "members/com.lanritec.mobile.utils.useragent.MashupUserAgentPart", true, MashupUserAgentPart.class);
  }

  @Override
  public MashupUserAgentPart get() {
    return new MashupUserAgentPart();
  }

}
