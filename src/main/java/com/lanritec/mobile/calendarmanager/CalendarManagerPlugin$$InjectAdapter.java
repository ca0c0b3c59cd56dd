/*
 * Performs members injection for CalendarManagerPlugin. The null provision key means this binding
 * only injects existing objects and never constructs one. attach requests bindings for the
 * calendar manager, the permission requestor and the JavaScriptPlugin superclass members.
 * injectMembers then assigns the two package-private fields and delegates to the superclass
 * binding so its injected fields are filled too.
 */
package com.lanritec.mobile.calendarmanager;

import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class CalendarManagerPlugin$$InjectAdapter extends Binding<CalendarManagerPlugin> {
  private Binding<CalendarManager> calendarManager;
  private Binding<PermissionRequestor> permissionRequestor;
  private Binding<JavaScriptPlugin> supertype ;

  public CalendarManagerPlugin$$InjectAdapter() {
    super(null, "members/com.lanritec.mobile.calendarmanager.CalendarManagerPlugin", false, CalendarManagerPlugin.class);
  }

  @Override
  public void attach(Linker linker) {
    calendarManager = (Binding<CalendarManager>) linker.requestBinding("com.lanritec.mobile.calendarmanager.CalendarManager", CalendarManagerPlugin.class, getClass().getClassLoader());
    permissionRequestor = (Binding<PermissionRequestor>) linker.requestBinding("com.lanritec.mobile.permission.PermissionRequestor", CalendarManagerPlugin.class, getClass().getClassLoader());
    // The final flags allow JavaScriptPlugin to have no injectable members and mark the request as
    // a library binding, so it is not reported as unused.
    supertype = (Binding<JavaScriptPlugin>) linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin", CalendarManagerPlugin.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> mDependencies, Set<Binding<?>> mInjectMembersBindings) {
    // All three bindings go into the members-injection set rather than the dependencies set,
    // because the plugin is injected but never provided.
    mInjectMembersBindings.add(calendarManager);
    mInjectMembersBindings.add(permissionRequestor);
    mInjectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CalendarManagerPlugin object) {
    object.calendarManager = calendarManager.get();
    object.permissionRequestor = permissionRequestor.get();
    supertype.injectMembers(object);
  }

}
