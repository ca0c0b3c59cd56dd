package com.lanritec.mobile.applicationmanager.webview;

import android.app.Activity;

import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * A binding implementation which constructs {@code WebViewManager}.
 */
public final class WebViewManager$$InjectAdapter extends b_2<WebViewManager> {
  /**
   * Binding for the Activity used to create web views and their layouts.
   */
  private b_2<Activity> activity;

  /**
   * Creates a binding for {@code WebViewManager}.
   */
  public WebViewManager$$InjectAdapter() {
    // Registered as a singleton, so the whole object graph shares one map of named web views.
    super("com.lanritec.mobile.applicationmanager.webview.WebViewManager",
        "members/com.lanritec.mobile.applicationmanager.webview.WebViewManager",
        true /* singleton */, WebViewManager.class);
  }

  @Override public void attach(Linker linker) {
    activity = (b_2<Activity>) linker.a("android.app.Activity", WebViewManager.class, getClass().getClassLoader());
  }

  /**
   * Returns a fully-injected instance of {@code WebViewManager}.
   */
  @Override
  public WebViewManager get() {
    // The manager takes its Activity through the constructor and has no injected fields, so no
    // member injection is needed.
    WebViewManager material = new WebViewManager(activity.get());
    return material;
  }

  @Override public void getDependencies(Set<b_2<?>> getBindings,
      Set<b_2<?>> injectMembersBindings) {
    getBindings.add(activity);
  }
}
