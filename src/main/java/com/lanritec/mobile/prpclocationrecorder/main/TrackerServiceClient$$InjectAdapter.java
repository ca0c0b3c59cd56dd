/*
 * Dagger binding that builds TrackerServiceClient through its constructor. attach resolves one
 * binding per constructor parameter through the Linker. get takes a value from each binding and
 * passes them in constructor order. getDependencies reports the same six bindings so the graph can
 * validate and link them. attach must run before get, because the fields stay null until then.
 */
package com.lanritec.mobile.prpclocationrecorder.main;

import android.content.Context;

import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService;
import com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TrackerServiceClient$$InjectAdapter extends Binding<TrackerServiceClient> {
  /**
   * Each field holds the binding for one constructor parameter, and all of them stay null until
   * attach runs.
   */
  private Binding<Context> context;
  private Binding<TrackerStore> trackerStore;
  private Binding<DbLocationsStorage> dbLocationsStorage;
  private Binding<PermissionRequestor> permissionRequestor;
  private Binding<JSNotifiersManager> jsNotifiersManager;
  private Binding<PRPCClientStoreManagerService> prpcClientStoreManagerService;
  /**
   * Both the provide key and the members key name TrackerServiceClient, and the true flag marks
   * the binding as a singleton, which matches the class's Singleton annotation.
   */
  public TrackerServiceClient$$InjectAdapter() {
    super("com.lanritec.mobile.prpclocationrecorder.main.TrackerServiceClient", "members/com.lanritec.mobile.prpclocationrecorder.main.TrackerServiceClient", true, TrackerServiceClient.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is a fully qualified type name with no qualifier, and TrackerServiceClient.class is
    // passed as the class that requires the binding.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", TrackerServiceClient.class, getClass().getClassLoader());
    trackerStore = (Binding<TrackerStore>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore", TrackerServiceClient.class, getClass().getClassLoader());
    dbLocationsStorage = (Binding<DbLocationsStorage>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage", TrackerServiceClient.class, getClass().getClassLoader());
    permissionRequestor = (Binding<PermissionRequestor>) linker.requestBinding("com.lanritec.mobile.permission.PermissionRequestor", TrackerServiceClient.class, getClass().getClassLoader());
    jsNotifiersManager = (Binding<JSNotifiersManager>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.main.JSNotifiersManager", TrackerServiceClient.class, getClass().getClassLoader());
    prpcClientStoreManagerService = (Binding<PRPCClientStoreManagerService>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService", TrackerServiceClient.class, getClass().getClassLoader());
  }

  @Override
  public TrackerServiceClient get() {
    // The argument order must match the TrackerServiceClient constructor: context, tracker store,
    // location storage, permission requestor, notifier manager, client store service.
    return new TrackerServiceClient(context.get(), trackerStore.get(), dbLocationsStorage.get(), permissionRequestor.get(), jsNotifiersManager.get(), prpcClientStoreManagerService.get());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six bindings go into getBindings because every dependency arrives through the
    // constructor, so injectMembersBindings is left empty.
    getBindings.add(context);
    getBindings.add(trackerStore);
    getBindings.add(dbLocationsStorage);
    getBindings.add(permissionRequestor);
    getBindings.add(jsNotifiersManager);
    getBindings.add(prpcClientStoreManagerService);
  }

}
