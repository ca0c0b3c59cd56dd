/*
 * Dagger binding that creates WebViewsCookiesCleaner instances. attach requests bindings for
 * ContainerConfiguration, CookieSyncManager, CookieManager and AndroidVersionInfo through the
 * Linker. get passes what each binding returns to the constructor in that order, so attach must
 * have run first.
 */
package com.lanritec.mobile.webview.internal;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.utils.android.AndroidVersionInfo;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class WebViewsCookiesCleaner$$InjectAdapter extends Binding<WebViewsCookiesCleaner> {
  private Binding<ContainerConfiguration> containerConfiguration;
  private Binding<CookieSyncManager> cookieSyncManager;
  private Binding<CookieManager> cookieManager;
  private Binding<AndroidVersionInfo> androidVersionInfo;

  public WebViewsCookiesCleaner$$InjectAdapter() {
    // The false flag makes this binding non-singleton, so each get builds a new cleaner. Each new
    // cleaner repeats the startSync call its constructor makes on pre-Lollipop devices.
    super("com.lanritec.mobile.webview.internal.WebViewsCookiesCleaner", "members/com.lanritec.mobile.webview.internal.WebViewsCookiesCleaner", false, WebViewsCookiesCleaner.class);
  }

  @Override public void attach(Linker linker) {
    containerConfiguration = (Binding<ContainerConfiguration>) linker.requestBinding("com.lanritec.mobile.ContainerConfiguration", WebViewsCookiesCleaner.class, getClass().getClassLoader());
    cookieSyncManager = (Binding<CookieSyncManager>) linker.requestBinding("android.webkit.CookieSyncManager", WebViewsCookiesCleaner.class, getClass().getClassLoader());
    cookieManager = (Binding<CookieManager>) linker.requestBinding("android.webkit.CookieManager", WebViewsCookiesCleaner.class, getClass().getClassLoader());
    androidVersionInfo = (Binding<AndroidVersionInfo>) linker.requestBinding("com.lanritec.mobile.utils.android.AndroidVersionInfo", WebViewsCookiesCleaner.class, getClass().getClassLoader());
  }

  @Override public WebViewsCookiesCleaner get() {
    return new WebViewsCookiesCleaner(containerConfiguration.get(), cookieSyncManager.get(), cookieManager.get(), androidVersionInfo.get());
  }

  /**
   * All four bindings are constructor arguments, so they go in the first set and nothing goes in
   * the second.
   */
  @Override public void getDependencies(Set<Binding<?>> injected, Set<Binding<?>> dependencies) {
    injected.add(containerConfiguration);
    injected.add(cookieSyncManager);
    injected.add(cookieManager);
    injected.add(androidVersionInfo);
  }
}
