/*
 * Dagger binding that builds the singleton OpenHelper through its constructor. attach resolves the
 * FileSystemPathResolver, PermissionRequestor and Activity bindings by key. get passes their
 * current values to the constructor. All three are reported as get dependencies because they are
 * constructor arguments. There is no field injection. attach must run before get.
 */
package com.lanritec.mobile.documentviewer;

import android.app.Activity;

import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import com.lanritec.mobile.permission.PermissionRequestor;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class OpenHelper$$InjectAdapter extends Binding<OpenHelper> {
  private Binding<FileSystemPathResolver> fileSystemPathResolver;
  private Binding<PermissionRequestor> permissionRequestor;
  private Binding<Activity> context;

  public OpenHelper$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the @Singleton annotation on
    // OpenHelper.
    super("com.lanritec.mobile.documentviewer.OpenHelper", "members/com.lanritec.mobile.documentviewer.OpenHelper", true, com.lanritec.mobile.documentviewer.OpenHelper.class);
  }

  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    fileSystemPathResolver = (Binding<FileSystemPathResolver>) linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemPathResolver", com.lanritec.mobile.documentviewer.OpenHelper.class, getClass().getClassLoader());
    permissionRequestor = (Binding<PermissionRequestor>) linker.requestBinding("com.lanritec.mobile.permission.PermissionRequestor", com.lanritec.mobile.documentviewer.OpenHelper.class, getClass().getClassLoader());
    // Requested under the plain android.app.Activity key, so the object graph must provide an
    // Activity binding.
    context = (Binding<Activity>) linker.requestBinding("android.app.Activity", com.lanritec.mobile.documentviewer.OpenHelper.class, getClass().getClassLoader());
  }

  @Override 
  public OpenHelper get() {
    OpenHelper result = new OpenHelper(fileSystemPathResolver.get(), permissionRequestor.get(), context.get());
    return result;
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(fileSystemPathResolver);
    getBindings.add(permissionRequestor);
    getBindings.add(context);
  }

}
