/*
 * Dagger binding that only injects members into WebViewLoadGuard. It has no provide key and is not
 * a singleton, so it never builds instances. injectMembers fills the networkChangeListener field
 * from the NetworkChangeDetector binding that attach requested.
 */
package com.lanritec.mobile.webview.internal;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class WebViewLoadGuard$$InjectAdapter extends Binding<WebViewLoadGuard> {
  private Binding<NetworkChangeDetector> networkChangeListener;

  public WebViewLoadGuard$$InjectAdapter() {
    super(null, "members/com.lanritec.mobile.webview.internal.WebViewLoadGuard", false, WebViewLoadGuard.class);
  }

  @Override public void attach(Linker linker) {
    networkChangeListener = (Binding<NetworkChangeDetector>) linker.requestBinding("com.lanritec.mobile.webview.internal.NetworkChangeDetector", WebViewLoadGuard.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> injected, Set<Binding<?>> dependencies) {
    // This binding feeds a field rather than a constructor, so it is reported in the second set.
    dependencies.add(networkChangeListener);
  }

  @Override public void injectMembers(WebViewLoadGuard iMember) {
    iMember.networkChangeListener = networkChangeListener.get();
  }
}
