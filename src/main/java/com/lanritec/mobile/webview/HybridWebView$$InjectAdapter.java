package com.lanritec.mobile.webview;

import android.app.Activity;

import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.webview.internal.WebViewConfigurator;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class HybridWebView$$InjectAdapter extends b_2<HybridWebView> {

  private b_2<Activity> activity;
  private b_2<WebViewConfigurator> webViewConfigurator;
  private b_2<PermissionRequestor> permissionRequestor;

  public HybridWebView$$InjectAdapter() {
    super(null, "members/com.lanritec.mobile.webview.HybridWebView", false, HybridWebView.class);
  }

  @Override
  public void attach(Linker linker) {
    activity = (b_2<Activity>) linker.a("android.app.Activity", HybridWebView.class, getClass().getClassLoader());
    webViewConfigurator = (b_2<WebViewConfigurator>) linker.a("com.lanritec.mobile.webview.internal.WebViewConfigurator", HybridWebView.class, getClass().getClassLoader());
    permissionRequestor = (b_2<PermissionRequestor>) linker.a("com.lanritec.mobile.permission.PermissionRequestor", HybridWebView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    // These are member bindings, not constructor bindings, so they go into injectMembersBindings.
    injectMembersBindings.add(activity);
    injectMembersBindings.add(webViewConfigurator);
    injectMembersBindings.add(permissionRequestor);
  }

  @Override
  public void injectMembers(HybridWebView object) {
    // Each field assignment must match a field annotated @Inject in HybridWebView.
    object.activity = activity.get();
    object.webViewConfigurator = webViewConfigurator.get();
    object.permissionRequestor = permissionRequestor.get();
  }

}
