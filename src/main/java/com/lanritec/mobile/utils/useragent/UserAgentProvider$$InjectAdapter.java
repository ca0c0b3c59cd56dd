/*
 * Lets Dagger build UserAgentProvider through its constructor. attach must run first: it resolves
 * the Context and MashupUserAgentPart bindings through the linker. getDependencies then reports
 * both as needed, and get passes their current values to the constructor on each call.
 */
package com.lanritec.mobile.utils.useragent;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class UserAgentProvider$$InjectAdapter extends Binding<UserAgentProvider> {

  private Binding<Context> context;
  private Binding<MashupUserAgentPart> mashupUserAgentPart;

  public UserAgentProvider$$InjectAdapter() {
    super("com.lanritec.mobile.utils.useragent.UserAgentProvider", "members/com.lanritec.mobile.utils.useragent.UserAgentProvider", true, UserAgentProvider.class);
  }

  @Override
  public void attach(Linker linker) {
    // Bindings are requested by key string, naming UserAgentProvider as the class that requires
    // them.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", UserAgentProvider.class, getClass().getClassLoader());
    mashupUserAgentPart = (Binding<MashupUserAgentPart>) linker.requestBinding("com.lanritec.mobile.utils.useragent.MashupUserAgentPart", UserAgentProvider.class, getClass().getClassLoader());
  }

  @Override
  public UserAgentProvider get() {
    // Both binding fields stay null until attach has run, so get depends on linking having
    // happened first.
    return new UserAgentProvider(context.get(), mashupUserAgentPart.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These go into the get set rather than the members set because the values feed the
    // constructor, not fields.
    getBindings.add(context);
    getBindings.add(mashupUserAgentPart);
  }

}
