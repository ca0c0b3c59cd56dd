package com.lanritec.mobile.calendarmanager;

import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Members-injection adapter: CalendarManagerPlugin is not built by Dagger, only has its fields
 * filled when the constructor calls inject.
 */
public final class CalendarManagerPlugin$$InjectAdapter extends b_2<CalendarManagerPlugin> {
  private b_2<CalendarManager> calendarManager;
  private b_2<PermissionRequestor> permissionRequestor;
  private b_2<JavaScriptPlugin> supertype ;

  public CalendarManagerPlugin$$InjectAdapter() {
    // A null provide key means this adapter cannot construct the plugin, only inject an existing
    // instance.
    super(null, "members/com.lanritec.mobile.calendarmanager.CalendarManagerPlugin", false, CalendarManagerPlugin.class);
  }

  @Override
  public void attach(Linker linker) {
    calendarManager = (b_2<CalendarManager>) linker.a("com.lanritec.mobile.calendarmanager.CalendarManager", CalendarManagerPlugin.class, getClass().getClassLoader());
    permissionRequestor = (b_2<PermissionRequestor>) linker.a("com.lanritec.mobile.permission.PermissionRequestor", CalendarManagerPlugin.class, getClass().getClassLoader());
    // Supertype members binding so fields injected into JavaScriptPlugin are filled as well.
    supertype = (b_2<JavaScriptPlugin>) linker.a("members/com.lanritec.mobile.plugin.JavaScriptPlugin", CalendarManagerPlugin.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<b_2<?>> mDependencies, Set<b_2<?>> mInjectMembersBindings) {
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
