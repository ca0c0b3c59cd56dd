package com.lanritec.mobile.documentviewer;

import android.app.Activity;

import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import com.lanritec.mobile.permission.PermissionRequestor;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

public final class OpenHelper$$InjectAdapter extends b_2<OpenHelper> {
  private b_2<FileSystemPathResolver> fileSystemPathResolver;
  private b_2<PermissionRequestor> permissionRequestor;
  private b_2<Activity> context;

  public OpenHelper$$InjectAdapter() {
    super("com.lanritec.mobile.documentviewer.OpenHelper", "members/com.lanritec.mobile.documentviewer.OpenHelper", true, com.lanritec.mobile.documentviewer.OpenHelper.class);
  }

  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each dependency is resolved by its class-name key, with OpenHelper recorded as the requester
    // for error reporting.
    fileSystemPathResolver = (b_2<FileSystemPathResolver>) linker.a("com.lanritec.mobile.filesystem.FileSystemPathResolver", com.lanritec.mobile.documentviewer.OpenHelper.class, getClass().getClassLoader());
    permissionRequestor = (b_2<PermissionRequestor>) linker.a("com.lanritec.mobile.permission.PermissionRequestor", com.lanritec.mobile.documentviewer.OpenHelper.class, getClass().getClassLoader());
    context = (b_2<Activity>) linker.a("android.app.Activity", com.lanritec.mobile.documentviewer.OpenHelper.class, getClass().getClassLoader());
  }

  @Override 
  public OpenHelper get() {
    OpenHelper result = new OpenHelper(fileSystemPathResolver.get(), permissionRequestor.get(), context.get());
    return result;
  }

  @Override 
  public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    // All three are constructor dependencies, so they go into getBindings rather than the member
    // bindings.
    getBindings.add(fileSystemPathResolver);
    getBindings.add(permissionRequestor);
    getBindings.add(context);
  }

}
