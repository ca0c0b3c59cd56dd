package com.lanritec.mobile.webview.internal;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.utils.android.AndroidVersionInfo;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class WebViewsCookiesCleaner$$InjectAdapter extends b_2<WebViewsCookiesCleaner> {
  private b_2<ContainerConfiguration> containerConfiguration;
  private b_2<CookieSyncManager> cookieSyncManager;
  private b_2<CookieManager> cookieManager;
  private b_2<AndroidVersionInfo> androidVersionInfo;

  public WebViewsCookiesCleaner$$InjectAdapter() {
    super("com.lanritec.mobile.webview.internal.WebViewsCookiesCleaner", "members/com.lanritec.mobile.webview.internal.WebViewsCookiesCleaner", false, WebViewsCookiesCleaner.class);
  }

  @Override public void attach(Linker linker) {
    containerConfiguration = (b_2<ContainerConfiguration>) linker.a("com.lanritec.mobile.ContainerConfiguration", WebViewsCookiesCleaner.class, getClass().getClassLoader());
    cookieSyncManager = (b_2<CookieSyncManager>) linker.a("android.webkit.CookieSyncManager", WebViewsCookiesCleaner.class, getClass().getClassLoader());
    cookieManager = (b_2<CookieManager>) linker.a("android.webkit.CookieManager", WebViewsCookiesCleaner.class, getClass().getClassLoader());
    androidVersionInfo = (b_2<AndroidVersionInfo>) linker.a("com.lanritec.mobile.utils.android.AndroidVersionInfo", WebViewsCookiesCleaner.class, getClass().getClassLoader());
  }

  @Override public WebViewsCookiesCleaner get() {
    return new WebViewsCookiesCleaner(containerConfiguration.get(), cookieSyncManager.get(), cookieManager.get(), androidVersionInfo.get());
  }

  @Override public void getDependencies(Set<b_2<?>> injected, Set<b_2<?>> dependencies) {
    injected.add(containerConfiguration);
    injected.add(cookieSyncManager);
    injected.add(cookieManager);
    injected.add(androidVersionInfo);
  }
}
