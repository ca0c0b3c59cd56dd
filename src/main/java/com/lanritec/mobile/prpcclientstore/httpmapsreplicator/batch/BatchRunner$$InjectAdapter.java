package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner.  Note that this
 * binding does not make any attempt to inject members of BatchRunner's
 * superclasses.  Instances that use member injections should take care to do this
 * themselves or they risk encountering unexpected behaviour.
 */
public final class BatchRunner$$InjectAdapter extends Binding<BatchRunner> {
  /**
   * Both bindings stay null until attach is called, and get and injectMembers depend on them being
   * set.
   */
  private Binding<BatchOperationNonDatabaseActionRunner> nonDatabaseActionRunner;
  private Binding<IStorageService> storageService;

  /**
   * Creates a binding for members of {@link BatchRunner}.
   */
  public BatchRunner$$InjectAdapter() {
    // The second key has the "members/" prefix for member injection. The false flag marks the
    // binding as not a singleton, so each get builds a new runner.
    super("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner", "members/com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner", false, BatchRunner.class);
  }

  /**
   * Links the components required by this binding.
   *
   * @param linker the source of this binding's dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // The lookup keys are fully qualified type names and must match the types of the injected
    // fields.
    storageService = (Binding<IStorageService>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.storage.IStorageService", BatchRunner.class, getClass().getClassLoader());
    nonDatabaseActionRunner = (Binding<BatchOperationNonDatabaseActionRunner>) linker.requestBinding("com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner", BatchRunner.class, getClass().getClassLoader());
  }

  /**
   * Creates a new instance and injects its members.
   *
   * @return the new object.
   */
  @Override public BatchRunner get() {
    // The constructor already injects itself through ContainerInjector, so these fields are
    // assigned a second time here.
    BatchRunner result = new BatchRunner();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the
   * specified {@code object}.
   *
   * @param object any object whose class this adapter supports.
   */
  @Override public void injectMembers(BatchRunner object) {
    // The field order is independent, since neither dependency reads the other.
    object.storageService = storageService.get();
    object.nonDatabaseActionRunner = nonDatabaseActionRunner.get();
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
    // Only member bindings are listed, because BatchRunner has no @Inject constructor; getBindings
    // is left untouched.
    injectMembersBindings.add(storageService);
    injectMembersBindings.add(nonDatabaseActionRunner);
  }

}
