/*
 * Supplies WebViewManager instances by constructor injection: attach asks the linker for the
 * Activity binding, get builds a manager from that activity, and getDependencies reports the
 * activity as a constructor dependency. attach must run before get, since activity is null until
 * then; the true flag marks the binding as a singleton.
 */
package com.lanritec.mobile.applicationmanager.webview;

import android.app.Activity;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A binding implementation which constructs {@code WebViewManager}.
 */
public final class WebViewManager$$InjectAdapter extends Binding<WebViewManager> {
  private Binding<Activity> activity;

  /**
   * Creates a binding for {@code WebViewManager}.
   */
  public WebViewManager$$InjectAdapter() {
    super("com.lanritec.mobile.applicationmanager.webview.WebViewManager",
        "members/com.lanritec.mobile.applicationmanager.webview.WebViewManager",
        true /* singleton */, WebViewManager.class);
  }

  @Override public void attach(Linker linker) {
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", WebViewManager.class, getClass().getClassLoader());
  }

  /**
   * Returns a fully-injected instance of {@code WebViewManager}.
   */
  @Override
  public WebViewManager get() {
    WebViewManager material = new WebViewManager(activity.get());
    return material;
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    getBindings.add(activity);
  }
}
