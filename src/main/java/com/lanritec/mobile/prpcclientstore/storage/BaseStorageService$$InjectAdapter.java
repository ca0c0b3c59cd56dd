package com.lanritec.mobile.prpcclientstore.storage;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code javax.inject.Provider}-binding for {@link com.lanritec.mobile.prpcclientstore.storage.BaseStorageService} with support for creating
 * instances via {@code @Inject} annotated constructors and members injection.
 */
public final class BaseStorageService$$InjectAdapter extends Binding<BaseStorageService> {
  /**
   * All five bindings are assigned in attach and read in injectMembers; a get before attach would
   * throw a NullPointerException.
   */
  private Binding<StorageConnector> storageConnector;
  private Binding<FileStorageManager> fileStorageManager;
  private Binding<FileSystemPathResolver> fileSystemPathResolver;
  private Binding<AccountManagerService> accountManagerService;
  private Binding<AccountStorageManager> accountStorageManager;

  public BaseStorageService$$InjectAdapter() {
    // The false flag means a new BaseStorageService is created on every get, not shared as a
    // singleton.
    super("com.lanritec.mobile.prpcclientstore.storage.BaseStorageService", "members/com.lanritec.mobile.prpcclientstore.storage.BaseStorageService", false, BaseStorageService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each string must equal the binding key of the injected type, or linking fails for that
    // dependency.
    storageConnector = (Binding<StorageConnector>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.storage.StorageConnector", BaseStorageService.class, getClass().getClassLoader());
    fileStorageManager = (Binding<FileStorageManager>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager", BaseStorageService.class, getClass().getClassLoader());
    fileSystemPathResolver = (Binding<FileSystemPathResolver>) linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemPathResolver", BaseStorageService.class, getClass().getClassLoader());
    accountManagerService = (Binding<AccountManagerService>) linker.requestBinding("com.lanritec.mobile.accountmanager.AccountManagerService", BaseStorageService.class, getClass().getClassLoader());
    accountStorageManager = (Binding<AccountStorageManager>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager", BaseStorageService.class, getClass().getClassLoader());
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code javax.inject.Provider<com.lanritec.mobile.prpcclientstore.storage.BaseStorageService>}.
   */
  @Override public BaseStorageService get() {
    // The constructor takes no arguments, so every dependency arrives through fields. These fields
    // are not set while the constructor runs.
    BaseStorageService result = new BaseStorageService();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a field dependency, so getBindings stays empty.
    injectMembersBindings.add(storageConnector);
    injectMembersBindings.add(fileStorageManager);
    injectMembersBindings.add(fileSystemPathResolver);
    injectMembersBindings.add(accountManagerService);
    injectMembersBindings.add(accountStorageManager);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Provider<com.lanritec.mobile.prpcclientstore.storage.BaseStorageService>}.
   */
  @Override public void injectMembers(BaseStorageService object) {
    // Fields are assigned in declaration order. Any code depending on a field being set runs only
    // after this method returns.
    object.storageConnector = storageConnector.get();
    object.fileStorageManager = fileStorageManager.get();
    object.fileSystemPathResolver = fileSystemPathResolver.get();
    object.accountManagerService = accountManagerService.get();
    object.accountStorageManager = accountStorageManager.get();
  }

}
