package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner.  Note that this
 * binding does not make any attempt to inject members of BatchOperationNonDatabaseActionRunner's
 * superclasses.  Instances that use member injections should take care to do this
 * themselves or they risk encountering unexpected behaviour.
 */
public final class BatchOperationNonDatabaseActionRunner$$InjectAdapter extends Binding<BatchOperationNonDatabaseActionRunner> {
  /**
   * Both bindings are null until attach resolves them, and get or injectMembers before then would
   * fail.
   */
  private Binding<FileStorageManager> fileStorageManager;
  private Binding<IStorageService> storageService;

  /**
   * Creates a binding for members of {@link BatchOperationNonDatabaseActionRunner}.
   */
  public BatchOperationNonDatabaseActionRunner$$InjectAdapter() {
    // The type name must match the one requested by BatchRunner's adapter. The false flag means
    // every get returns a new instance instead of a shared one.
    super("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner", false, BatchOperationNonDatabaseActionRunner.class);
  }

  /**
   * Links the components required by this binding.
   *
   * @param linker the source of this binding's dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each key is the fully qualified name of the field's type, and a mismatch here would fail
    // linking for this class.
    fileStorageManager = (Binding<FileStorageManager>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager", BatchOperationNonDatabaseActionRunner.class, getClass().getClassLoader());
    storageService = (Binding<IStorageService>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.storage.IStorageService", BatchOperationNonDatabaseActionRunner.class, getClass().getClassLoader());
  }

  /**
   * Creates a new instance and injects its members.
   *
   * @return the new object.
   */
  @Override public BatchOperationNonDatabaseActionRunner get() {
    // The constructor also calls ContainerInjector, so both fields are set once there and then
    // overwritten by injectMembers with the values from these bindings.
    BatchOperationNonDatabaseActionRunner result = new BatchOperationNonDatabaseActionRunner();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the
   * specified {@code object}.
   *
   * @param object any object whose class this adapter supports.
   */
  @Override public void injectMembers(BatchOperationNonDatabaseActionRunner object) {
    // Each get on a binding may return a new instance, depending on how that dependency is bound.
    object.fileStorageManager = fileStorageManager.get();
    object.storageService = storageService.get();
  }

  /**
   * Appends this adapter's dependencies to the given sets.
   *
   * @param getBindings this method populates this set with the bindings
   *     representing {@code @Inject} constructors and fields.
   * @param injectMembersBindings this method populates this set with the
   *     bindings representing {@code @Inject} members.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member-injection dependencies are reported, because there is no @Inject constructor to
    // contribute to getBindings.
    injectMembersBindings.add(fileStorageManager);
    injectMembersBindings.add(storageService);
  }

}
