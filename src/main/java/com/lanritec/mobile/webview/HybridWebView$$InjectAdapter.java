/*
 * Lets Dagger fill the three @Inject fields of an existing HybridWebView. attach resolves the
 * Activity, WebViewConfigurator and PermissionRequestor bindings through the linker.
 * getDependencies lists them as member-injection dependencies, and injectMembers copies their
 * current values into the view's fields.
 */
package com.lanritec.mobile.webview;

import android.app.Activity;

import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.webview.internal.WebViewConfigurator;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class HybridWebView$$InjectAdapter extends Binding<HybridWebView> {

  private Binding<Activity> activity;
  private Binding<WebViewConfigurator> webViewConfigurator;
  private Binding<PermissionRequestor> permissionRequestor;

  public HybridWebView$$InjectAdapter() {
    // Only the members key is registered, with no provide key, which fits a class built with new
    // that needs only its fields injected.
    super(null, "members/com.lanritec.mobile.webview.HybridWebView", false, HybridWebView.class);
  }

  @Override
  public void attach(Linker linker) {
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", HybridWebView.class, getClass().getClassLoader());
    webViewConfigurator = (Binding<WebViewConfigurator>) linker.requestBinding("com.lanritec.mobile.webview.internal.WebViewConfigurator", HybridWebView.class, getClass().getClassLoader());
    permissionRequestor = (Binding<PermissionRequestor>) linker.requestBinding("com.lanritec.mobile.permission.PermissionRequestor", HybridWebView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These go into the members set rather than the get set because they feed fields, not a
    // constructor.
    injectMembersBindings.add(activity);
    injectMembersBindings.add(webViewConfigurator);
    injectMembersBindings.add(permissionRequestor);
  }

  @Override
  public void injectMembers(HybridWebView object) {
    // The fields are assigned directly, which works because HybridWebView declares them
    // package-private in this same package.
    object.activity = activity.get();
    object.webViewConfigurator = webViewConfigurator.get();
    object.permissionRequestor = permissionRequestor.get();
  }

}
