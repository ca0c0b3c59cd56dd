/*
 * Gives Dagger 1 a way to build and wire PRPCClientStoreManagerService. attach resolves one
 * binding per dependency through the Linker. get calls the ten-argument constructor with values
 * from ten of those bindings, then injectMembers fills the remaining field. getDependencies
 * reports the same split, so the graph can link constructor and field dependencies separately.
 * attach must run before get, getDependencies or injectMembers, because every binding field is
 * null until then. Adding a dependency to the service means changing the field list, attach, get
 * or injectMembers, and getDependencies together.
 */
package com.lanritec.mobile.prpcclientstore;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.prpcclientstore.control.SynchronizationController;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout;
import com.lanritec.mobile.prpcclientstore.propertychange.ClientStoreReader;
import com.lanritec.mobile.prpcclientstore.propertychange.ReadLogPropertyChangeListener;
import com.lanritec.mobile.prpcclientstore.propertychange.RegisteredPropertyFactory;
import com.lanritec.mobile.prpcclientstore.requestorpassivation.LogOutAccountManagerListener;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

@SuppressWarnings("all")
public final class PRPCClientStoreManagerService$$InjectAdapter extends Binding<PRPCClientStoreManagerService> {
  /**
   * Each field holds the resolved binding for one dependency and stays null until attach runs; ten
   * of them feed the constructor, while logOutAccountManagerListenerBinding feeds only the field
   * injection.
   */
  private Binding<AccountManagerService> accountManagerBinding;
  private Binding<SynchronizationController> controllerBinding;
  private Binding<ClientStoreReader> readerBinding;
  private Binding<IStorageService> storageServiceBinding;
  private Binding<BatchRunner> batchRunnerBinding;
  private Binding<InactivityTimeout> inactivityTimeoutBinding;
  private Binding<RegisteredPropertyFactory> propertyFactoryBinding;
  private Binding<ReadLogPropertyChangeListener> logPropertyChangeListenerBinding;
  private Binding<FileStorageManager> fileStorageManagerBinding;
  private Binding<AccountStorageManager> accountStorageManagerBinding;
  private Binding<LogOutAccountManagerListener> logOutAccountManagerListenerBinding;

  public PRPCClientStoreManagerService$$InjectAdapter() {
    // Dagger's Binding takes the provide key, the members-injection key, a singleton flag and the
    // requiring object; passing true makes the graph keep and reuse one service instance instead
    // of building one per request.
    super("com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService", "members/com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService", true, PRPCClientStoreManagerService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified type names with no qualifier, so each must match the key the
    // providing module registers; the service class is passed as the requirer for error reporting,
    // and this adapter's class loader is used to locate further adapters.
    accountManagerBinding = (Binding<AccountManagerService>) linker.requestBinding("com.lanritec.mobile.accountmanager.AccountManagerService", PRPCClientStoreManagerService.class, getClass().getClassLoader());
    controllerBinding = (Binding<SynchronizationController>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.control.SynchronizationController", PRPCClientStoreManagerService.class, getClass().getClassLoader());
    readerBinding = (Binding<ClientStoreReader>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.propertychange.ClientStoreReader", PRPCClientStoreManagerService.class, getClass().getClassLoader());
    storageServiceBinding = (Binding<IStorageService>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.storage.IStorageService", PRPCClientStoreManagerService.class, getClass().getClassLoader());
    batchRunnerBinding = (Binding<BatchRunner>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner", PRPCClientStoreManagerService.class, getClass().getClassLoader());
    inactivityTimeoutBinding = (Binding<InactivityTimeout>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout", PRPCClientStoreManagerService.class, getClass().getClassLoader());
    propertyFactoryBinding = (Binding<RegisteredPropertyFactory>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.propertychange.RegisteredPropertyFactory", PRPCClientStoreManagerService.class, getClass().getClassLoader());
    logPropertyChangeListenerBinding = (Binding<ReadLogPropertyChangeListener>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.propertychange.ReadLogPropertyChangeListener", PRPCClientStoreManagerService.class, getClass().getClassLoader());
    fileStorageManagerBinding = (Binding<FileStorageManager>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager", PRPCClientStoreManagerService.class, getClass().getClassLoader());
    accountStorageManagerBinding = (Binding<AccountStorageManager>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager", PRPCClientStoreManagerService.class, getClass().getClassLoader());
    logOutAccountManagerListenerBinding = (Binding<LogOutAccountManagerListener>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.requestorpassivation.LogOutAccountManagerListener", PRPCClientStoreManagerService.class, getClass().getClassLoader());
  }

  @Override
  public PRPCClientStoreManagerService get() {
    // Argument order must follow the constructor's parameter list, and every binding read here
    // must have been attached, or get throws NullPointerException.
    PRPCClientStoreManagerService result = new PRPCClientStoreManagerService(accountManagerBinding.get(), controllerBinding.get(), readerBinding.get(), storageServiceBinding.get(), batchRunnerBinding.get(), inactivityTimeoutBinding.get(), propertyFactoryBinding.get(), logPropertyChangeListenerBinding.get(), fileStorageManagerBinding.get(), accountStorageManagerBinding.get());
    // The listener is set only after construction, so logOutAccountManagerListener is still null
    // while the constructor body runs.
    injectMembers(result);
    return result;
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor dependencies go into getBindings so the graph links them before get is called.
    getBindings.add(accountManagerBinding);
    getBindings.add(controllerBinding);
    getBindings.add(readerBinding);
    getBindings.add(storageServiceBinding);
    getBindings.add(batchRunnerBinding);
    getBindings.add(inactivityTimeoutBinding);
    getBindings.add(propertyFactoryBinding);
    getBindings.add(logPropertyChangeListenerBinding);
    getBindings.add(fileStorageManagerBinding);
    getBindings.add(accountStorageManagerBinding);
    // The listener is a field dependency, so it is reported in injectMembersBindings rather than
    // getBindings; moving it into the constructor would mean moving it here as well.
    injectMembersBindings.add(logOutAccountManagerListenerBinding);
  }

  @Override
  public void injectMembers(PRPCClientStoreManagerService object) {
    // Assigns the field directly, so logOutAccountManagerListener must stay non-private and
    // visible from this package.
    object.logOutAccountManagerListener = logOutAccountManagerListenerBinding.get();
  }
}
