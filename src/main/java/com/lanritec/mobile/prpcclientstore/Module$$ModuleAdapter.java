/*
 * Connects Module to a Dagger 1 object graph. The constructor hands the base class the module's
 * entry-point keys, its static injections and its flags, and getBindings registers one binding per
 * @Provides method under the key of its return type. Each nested binding keeps the module and
 * calls the matching method on get; the graph keeps the result because every binding is marked
 * singleton. The two bindings whose methods take arguments look up those argument bindings in
 * attach and report them in getDependencies, so attach must run before get.
 */
package com.lanritec.mobile.prpcclientstore;

import android.content.Context;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.filesystem.FileSystemHashGenerator;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout;
import com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeoutPreferences;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.storage.StorageConnector;
import com.lanritec.mobile.utils.SystemTimeProvider;
import dagger.internal.Linker;
import dagger.internal.ProvidesBinding;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

import java.util.Set;

/**
 * A manifest of {@code @Provides} methods for Module.
 */
public final class Module$$ModuleAdapter
        extends ModuleAdapter<Module>
{
  /**
   * Keys for every class in the injects list of the Module annotation, in the same order. The
   * members/ prefix asks for field and method injection into instances of those classes rather
   * than for a provided instance, so a class added to one list belongs in the other too.
   */
  private static final String[] INJECTS={"members/com.lanritec.mobile.prpcclientstore.storage.BaseStorageService", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.DeltaSyncCommand", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2.DeltaSyncV2Command", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.FullSyncCommand", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2.FullSyncV2Command", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.ResetCommand", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.CreateTableResponsePart", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.BatchCUDResponsePart", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2.BatchCUDV2ResponsePart", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.SynchronizationItem", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v4.SynchronizationItemReceiverV4", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ContinueSynchronizationRequestData", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.ScheduleCommand", "members/com.lanritec.mobile.prpcclientstore.storage.StorageConnector", "members/com.lanritec.mobile.prpcclientstore.control.SynchronizationController", "members/com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService", "members/com.lanritec.mobile.prpcclientstore.PRPCClientStore", "members/com.lanritec.mobile.filesystem.FileSystemPathResolver", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager", "members/com.lanritec.mobile.prpcclientstore.upload.FileRequestBody", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager", "members/com.lanritec.mobile.prpcclientstore.control.CommunicationHandler", "members/com.lanritec.mobile.prpcanalytics.PRPCAnalytics", };

  /**
   * Classes whose static fields the graph fills when static injection runs; only
   * PRPCClientStoreAnalytics, as in the annotation's staticInjections.
   */
  private static final Class<?>[] STATIC_INJECTIONS={PRPCClientStoreAnalytics.class, };

  /**
   * Empty, because the annotation's includes is empty, so no other module's bindings are pulled in
   * through this adapter.
   */
  private static final Class<?>[] INCLUDES={};

  public Module$$ModuleAdapter() {
    // Arguments follow the order Dagger 1's ModuleAdapter takes them: module class, injects keys,
    // static injections, overrides, includes, complete and library. Overrides is false, so these
    // bindings do not take precedence over others for the same key. Library is true, matching
    // library = true on the annotation.
    super(com.lanritec.mobile.prpcclientstore.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public void getBindings(BindingsGroup bindings, com.lanritec.mobile.prpcclientstore.Module module) {
    bindings.contributeProvidesBinding("com.lanritec.mobile.prpcclientstore.storage.StorageConnector", new ProvideStorageConnectorProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.lanritec.mobile.prpcclientstore.storage.IStorageService", new ProvideStorageServiceProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner", new ProvideBatchRunnerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner", new ProvideBatchOperationNonDatabaseActionRunnerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.lanritec.mobile.filesystem.FileSystemPathResolver", new ProvideFileSystemPathResolverProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager", new ProvideFileStorageManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager", new ProvideAccoutStorageManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout", new ProvideInactivityTimeoutProvidesAdapter(module));
    // The key is the library interface name, so any injection point typed ScheduledExecutorService
    // in this graph gets the single-thread executor from Module.
    bindings.contributeProvidesBinding("java.util.concurrent.ScheduledExecutorService", new ProvideScheduledExecutorServiceProvidesAdapter(module));
  }

  /**
   * Provides the one {@code ScheduledExecutorService} of the graph, through
   * {@link com.lanritec.mobile.prpcclientstore.Module#provideScheduledExecutorService()}.
   */
  public static final class ProvideScheduledExecutorServiceProvidesAdapter
      extends ProvidesBinding<java.util.concurrent.ScheduledExecutorService> {
    /**
     * The same module instance is passed by getBindings to all nine bindings; get calls its
     * provider method.
     */
    private final Module module;

    public ProvideScheduledExecutorServiceProvidesAdapter(Module module) {
      // The value true marks the binding singleton, matching @Singleton on the provider method;
      // the last two strings name the module class and method the graph reports for this binding.
      super("java.util.concurrent.ScheduledExecutorService", true, "com.lanritec.mobile.prpcclientstore.Module", "provideScheduledExecutorService");
      this.module = module;
      // Library bindings are not reported as unused when the graph checks which bindings its entry
      // points reach.
      setLibrary(true);
    }

    @Override public java.util.concurrent.ScheduledExecutorService get() {
      // Reached once per graph, since the singleton flag makes the graph keep the first result;
      // each later injection reuses that executor.
      return module.provideScheduledExecutorService();
    }
  }

  /**
   * Provides an instance of {@code com.lanritec.mobile.prpcclientstore.storage.StorageConnector}
   * for injection using the {@link Module} method
   * {@link com.lanritec.mobile.prpcclientstore.Module#provideStorageConnector()}.
   */
  public static final class ProvideStorageConnectorProvidesAdapter
      extends ProvidesBinding<com.lanritec.mobile.prpcclientstore.storage.StorageConnector> {
    private final Module module;

    public ProvideStorageConnectorProvidesAdapter(Module module) {
      // Like every binding here, this key string must equal the one contributed in getBindings and
      // the one requested by classes that need a StorageConnector.
      super("com.lanritec.mobile.prpcclientstore.storage.StorageConnector", true, "com.lanritec.mobile.prpcclientstore.Module", "provideStorageConnector");
      this.module = module;
      setLibrary(true);
    }

    @Override public com.lanritec.mobile.prpcclientstore.storage.StorageConnector get() {
      // This binding has no dependencies, so it needs no attach or getDependencies; it only
      // delegates to the module.
      return module.provideStorageConnector();
    }
  }

  /**
   * Provides an instance of {@code com.lanritec.mobile.prpcclientstore.storage.IStorageService}
   * for injection using the {@link Module} method
   * {@link com.lanritec.mobile.prpcclientstore.Module#provideStorageService()}.
   */
  public static final class ProvideStorageServiceProvidesAdapter
      extends ProvidesBinding<com.lanritec.mobile.prpcclientstore.storage.IStorageService> {
    private final Module module;

    public ProvideStorageServiceProvidesAdapter(Module module) {
      super("com.lanritec.mobile.prpcclientstore.storage.IStorageService", true, "com.lanritec.mobile.prpcclientstore.Module", "provideStorageService");
      this.module = module;
      setLibrary(true);
    }

    @Override public com.lanritec.mobile.prpcclientstore.storage.IStorageService get() {
      // The binding is keyed by the interface but returns whatever provideStorageService builds,
      // which is a BaseStorageService.
      return module.provideStorageService();
    }
  }

  /**
   * Provides an instance of {@code com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner}
   * for injection using the {@link Module} method
   * {@link com.lanritec.mobile.prpcclientstore.Module#provideBatchRunner()}.
   */
  public static final class ProvideBatchRunnerProvidesAdapter
      extends ProvidesBinding<com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner> {
    private final Module module;

    public ProvideBatchRunnerProvidesAdapter(Module module) {
      super("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner", true, "com.lanritec.mobile.prpcclientstore.Module", "provideBatchRunner");
      this.module = module;
      setLibrary(true);
    }

    @Override public com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner get() {
      // Delegates to provideBatchRunner; as with the other bindings that take no arguments,
      // nothing needs resolving before this call.
      return module.provideBatchRunner();
    }
  }

  /**
   * Provides an instance of {@code com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner}
   * for injection using the {@link Module} method
   * {@link com.lanritec.mobile.prpcclientstore.Module#provideBatchOperationNonDatabaseActionRunner()}.
   */
  public static final class ProvideBatchOperationNonDatabaseActionRunnerProvidesAdapter
      extends ProvidesBinding<com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner> {
    private final Module module;

    public ProvideBatchOperationNonDatabaseActionRunnerProvidesAdapter(Module module) {
      super("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner", true, "com.lanritec.mobile.prpcclientstore.Module", "provideBatchOperationNonDatabaseActionRunner");
      this.module = module;
      setLibrary(true);
    }

    @Override public com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner get() {
      // Delegates to the module; the singleton flag keeps one
      // BatchOperationNonDatabaseActionRunner per graph.
      return module.provideBatchOperationNonDatabaseActionRunner();
    }
  }

  /**
   * Provides an instance of {@code com.lanritec.mobile.filesystem.FileSystemPathResolver}
   * for injection using the {@link Module} method
   * {@link com.lanritec.mobile.prpcclientstore.Module#provideFileSystemPathResolver(Context, AccountManagerService, FileSystemHashGenerator)}.
   */
  public static final class ProvideFileSystemPathResolverProvidesAdapter
      extends ProvidesBinding<FileSystemPathResolver> {
    private final Module module;

    /**
     * Set by attach and null until then, so calling get before attach would fail.
     */
    private Binding<Context> context;

    private Binding<AccountManagerService> accountManagerService;

    private Binding<FileSystemHashGenerator> fileSystemHashGenerator;

    public ProvideFileSystemPathResolverProvidesAdapter(Module module) {
      // Singleton like the others; only the two bindings whose provider methods take parameters
      // override attach and getDependencies.
      super("com.lanritec.mobile.filesystem.FileSystemPathResolver", true, "com.lanritec.mobile.prpcclientstore.Module", "provideFileSystemPathResolver");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // None of the three keys is provided by this module, so the linker must find them in the
      // graph this module adds to. Module.class is passed as the requester, with this class's
      // loader available for resolving the requested types.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", Module.class, getClass().getClassLoader());
      accountManagerService = (Binding<AccountManagerService>) linker.requestBinding("com.lanritec.mobile.accountmanager.AccountManagerService", Module.class, getClass().getClassLoader());
      fileSystemHashGenerator = (Binding<FileSystemHashGenerator>) linker.requestBinding("com.lanritec.mobile.filesystem.FileSystemHashGenerator", Module.class, getClass().getClassLoader());
    }

    @Override public FileSystemPathResolver get() {
      // Each argument is taken from its binding at call time, in the parameter order of
      // provideFileSystemPathResolver: Context, AccountManagerService, FileSystemHashGenerator.
      return module.provideFileSystemPathResolver(context.get(), accountManagerService.get(), fileSystemHashGenerator.get());
    }

    /**
     * Lists the three bindings as provision dependencies so the graph links and checks them
     * together with this one. Nothing is added to injectMembersBindings, because the module
     * method, not members injection, builds the result.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(accountManagerService);
      getBindings.add(fileSystemHashGenerator);
    }
  }

  /**
   * Provides an instance of {@code com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager}
   * for injection using the {@link Module} method
   * {@link com.lanritec.mobile.prpcclientstore.Module#provideFileStorageManager()}.
   */
  public static final class ProvideFileStorageManagerProvidesAdapter
      extends ProvidesBinding<com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager> {
    private final Module module;

    public ProvideFileStorageManagerProvidesAdapter(Module module) {
      super("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager", true, "com.lanritec.mobile.prpcclientstore.Module", "provideFileStorageManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager get() {
      // Delegates to provideFileStorageManager, which takes no arguments.
      return module.provideFileStorageManager();
    }
  }

  /**
   * Provides an instance of {@code com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager}
   * for injection using the {@link Module} method
   * {@link com.lanritec.mobile.prpcclientstore.Module#provideAccoutStorageManager()}.
   */
  public static final class ProvideAccoutStorageManagerProvidesAdapter
      extends ProvidesBinding<com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager> {
    private final Module module;

    public ProvideAccoutStorageManagerProvidesAdapter(Module module) {
      super("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager", true, "com.lanritec.mobile.prpcclientstore.Module", "provideAccoutStorageManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager get() {
      // Delegates to provideAccoutStorageManager; the method name string given to super names the
      // same method.
      return module.provideAccoutStorageManager();
    }
  }

  /**
   * Provides an instance of {@code com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout}
   * for injection using the {@link Module} method
   * {@link com.lanritec.mobile.prpcclientstore.Module#provideInactivityTimeout(ContainerConfiguration, SystemTimeProvider, InactivityTimeoutPreferences)}.
   */
  public static final class ProvideInactivityTimeoutProvidesAdapter
      extends ProvidesBinding<com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout> {
    private final Module module;

    /**
     * Resolved from the graph in attach, like the other two binding fields here.
     */
    private Binding<ContainerConfiguration> configuration;

    private Binding<SystemTimeProvider> systemTimeProvider;

    private Binding<InactivityTimeoutPreferences> preferences;

    public ProvideInactivityTimeoutProvidesAdapter(Module module) {
      super("com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout", true, "com.lanritec.mobile.prpcclientstore.Module", "provideInactivityTimeout");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // These three types come from outside this module; getDependencies reports the same three so
      // the graph checks them before get can run.
      configuration = (Binding<ContainerConfiguration>) linker.requestBinding("com.lanritec.mobile.ContainerConfiguration", Module.class, getClass().getClassLoader());
      systemTimeProvider = (Binding<SystemTimeProvider>) linker.requestBinding("com.lanritec.mobile.utils.SystemTimeProvider", Module.class, getClass().getClassLoader());
      preferences = (Binding<InactivityTimeoutPreferences>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeoutPreferences", Module.class, getClass().getClassLoader());
    }

    @Override public com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout get() {
      // Arguments follow provideInactivityTimeout's parameters; the module, not this binding,
      // picks which InactivityTimeout type to return from the configuration.
      return module.provideInactivityTimeout(configuration.get(), systemTimeProvider.get(), preferences.get());
    }

    /**
     * These are the same three bindings that attach requested. Preferences is reported even when
     * the configuration leads the module to leave it unused.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(configuration);
      getBindings.add(systemTimeProvider);
      getBindings.add(preferences);
    }
  }
}
