/*
 * Dagger binding that builds the WebViewConfigurator singleton. attach looks up bindings for the
 * three constructor arguments through the Linker, and get asks each one for an instance and passes
 * them to the constructor in order. attach must run before get, because the fields stay null until
 * then.
 */
package com.lanritec.mobile.webview.internal;

import android.content.Context;

import com.lanritec.mobile.utils.android.AndroidVersionInfo;
import com.lanritec.mobile.utils.useragent.UserAgentProvider;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class WebViewConfigurator$$InjectAdapter extends Binding<WebViewConfigurator> {
  private Binding<Context> context;
  private Binding<UserAgentProvider> userAgentProvider;
  private Binding<AndroidVersionInfo> androidVersionInfo;

  public WebViewConfigurator$$InjectAdapter() {
    // The true flag marks the binding as a singleton, in line with @Singleton on the class. The
    // first key is the provide key and the second is the members key.
    super("com.lanritec.mobile.webview.internal.WebViewConfigurator", "members/com.lanritec.mobile.webview.internal.WebViewConfigurator", true, WebViewConfigurator.class);
  }

  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", WebViewConfigurator.class, getClass().getClassLoader());
    userAgentProvider = (Binding<UserAgentProvider>) linker.requestBinding("com.lanritec.mobile.utils.useragent.UserAgentProvider", WebViewConfigurator.class, getClass().getClassLoader());
    androidVersionInfo = (Binding<AndroidVersionInfo>) linker.requestBinding("com.lanritec.mobile.utils.android.AndroidVersionInfo", WebViewConfigurator.class, getClass().getClassLoader());
  }

  @Override public WebViewConfigurator get() {
    return new WebViewConfigurator(context.get(), userAgentProvider.get(), androidVersionInfo.get());
  }

  /**
   * All three bindings feed the constructor, so they go in the first set. The second set stays
   * empty because the class has no injected fields.
   */
  @Override public void getDependencies(Set<Binding<?>> injected, Set<Binding<?>> dependencies) {
    injected.add(context);
    injected.add(userAgentProvider);
    injected.add(androidVersionInfo);
  }
}
