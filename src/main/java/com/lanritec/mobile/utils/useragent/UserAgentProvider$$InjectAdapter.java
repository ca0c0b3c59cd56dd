package com.lanritec.mobile.utils.useragent;

import android.content.Context;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Dagger binding that constructs UserAgentProvider through its injected constructor.
 */
public final class UserAgentProvider$$InjectAdapter extends b_2<UserAgentProvider> {

  private b_2<Context> context;
  private b_2<MashupUserAgentPart> mashupUserAgentPart;

  public UserAgentProvider$$InjectAdapter() {
    super("com.lanritec.mobile.utils.useragent.UserAgentProvider", "members/com.lanritec.mobile.utils.useragent.UserAgentProvider", true, UserAgentProvider.class);
  }

  @Override
  public void attach(Linker linker) {
    // Looks up the bindings for the constructor arguments; attach must run before get, otherwise
    // both fields are still null.
    context = (b_2<Context>) linker.a("android.content.Context", UserAgentProvider.class, getClass().getClassLoader());
    mashupUserAgentPart = (b_2<MashupUserAgentPart>) linker.a("com.lanritec.mobile.utils.useragent.MashupUserAgentPart", UserAgentProvider.class, getClass().getClassLoader());
  }

  @Override
  public UserAgentProvider get() {
    return new UserAgentProvider(context.get(), mashupUserAgentPart.get());
  }

  /**
   * Dependencies are listed as get-bindings because they are constructor arguments, not injected
   * members.
   */
  @Override
  public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(mashupUserAgentPart);
  }

}
