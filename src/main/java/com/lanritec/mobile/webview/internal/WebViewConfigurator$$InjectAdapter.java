package com.lanritec.mobile.webview.internal;

import android.content.Context;

import com.lanritec.mobile.utils.android.AndroidVersionInfo;
import com.lanritec.mobile.utils.useragent.UserAgentProvider;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class WebViewConfigurator$$InjectAdapter extends b_2<WebViewConfigurator> {
  private b_2<Context> context;
  private b_2<UserAgentProvider> userAgentProvider;
  private b_2<AndroidVersionInfo> androidVersionInfo;

  public WebViewConfigurator$$InjectAdapter() {
    super("com.lanritec.mobile.webview.internal.WebViewConfigurator", "members/com.lanritec.mobile.webview.internal.WebViewConfigurator", true, WebViewConfigurator.class);
  }

  @Override public void attach(Linker linker) {
    context = (b_2<Context>) linker.a("android.content.Context", WebViewConfigurator.class, getClass().getClassLoader());
    userAgentProvider = (b_2<UserAgentProvider>) linker.a("com.lanritec.mobile.utils.useragent.UserAgentProvider", WebViewConfigurator.class, getClass().getClassLoader());
    androidVersionInfo = (b_2<AndroidVersionInfo>) linker.a("com.lanritec.mobile.utils.android.AndroidVersionInfo", WebViewConfigurator.class, getClass().getClassLoader());
  }

  @Override public WebViewConfigurator get() {
    return new WebViewConfigurator(context.get(), userAgentProvider.get(), androidVersionInfo.get());
  }

  @Override public void getDependencies(Set<b_2<?>> injected, Set<b_2<?>> dependencies) {
    injected.add(context);
    injected.add(userAgentProvider);
    injected.add(androidVersionInfo);
  }
}
