/*
 * Dagger binding that fills the injectable members of an existing CloseWindowListener and never
 * constructs one, since its provide key is null. attach resolves an Activity binding and the
 * JavaScriptPlugin members binding, and getDependencies reports both so the graph can check them.
 * injectMembers sets the activity field, then lets the superclass binding inject the inherited
 * members.
 */
package com.lanritec.mobile.closewindow;

import android.app.Activity;

import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class CloseWindowListener$$InjectAdapter extends Binding<CloseWindowListener> {
  private Binding<Activity> activity;
  private Binding<JavaScriptPlugin> supertype;

  public CloseWindowListener$$InjectAdapter() {
    super(null, "members/com.lanritec.mobile.closewindow.CloseWindowListener", false, CloseWindowListener.class);
  }

  @Override public void attach(Linker linker) {
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", CloseWindowListener.class, getClass().getClassLoader());
    supertype = (Binding<JavaScriptPlugin>) linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin", CloseWindowListener.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(activity);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(CloseWindowListener object) {
    object.activity = activity.get();
    supertype.injectMembers(object);
  }

}
