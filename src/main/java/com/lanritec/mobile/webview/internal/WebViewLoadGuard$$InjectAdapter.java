package com.lanritec.mobile.webview.internal;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class WebViewLoadGuard$$InjectAdapter extends b_2<WebViewLoadGuard> {
  private b_2<NetworkChangeDetector> networkChangeListener;

  public WebViewLoadGuard$$InjectAdapter() {
    super(null, "members/com.lanritec.mobile.webview.internal.WebViewLoadGuard", false, WebViewLoadGuard.class);
  }

  @Override public void attach(Linker linker) {
    networkChangeListener = (b_2<NetworkChangeDetector>) linker.a("com.lanritec.mobile.webview.internal.NetworkChangeDetector", WebViewLoadGuard.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<b_2<?>> injected, Set<b_2<?>> dependencies) {
    dependencies.add(networkChangeListener);
  }

  @Override public void injectMembers(WebViewLoadGuard iMember) {
    iMember.networkChangeListener = networkChangeListener.get();
  }
}
