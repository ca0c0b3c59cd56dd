package com.lanritec.mobile.closewindow;

import android.app.Activity;

import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Member injector for CloseWindowListener; it never constructs instances, it only fills fields on
 * ones built elsewhere.
 */
public final class CloseWindowListener$$InjectAdapter extends b_2<CloseWindowListener> {
  private b_2<Activity> activity;
  private b_2<JavaScriptPlugin> supertype;

  public CloseWindowListener$$InjectAdapter() {
    // A null provide key and false singleton flag mean this adapter only injects members.
    super(null, "members/com.lanritec.mobile.closewindow.CloseWindowListener", false, CloseWindowListener.class);
  }

  @Override public void attach(Linker linker) {
    activity = (b_2<Activity>) linker.a("android.app.Activity", CloseWindowListener.class, getClass().getClassLoader());
    // The final flags mark the supertype lookup so the parent class's members are injected too.
    supertype = (b_2<JavaScriptPlugin>) linker.a("members/com.lanritec.mobile.plugin.JavaScriptPlugin", CloseWindowListener.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    injectMembersBindings.add(activity);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(CloseWindowListener object) {
    object.activity = activity.get();
    // Own fields are set first, then the parent class's injected members.
    supertype.injectMembers(object);
  }

}
