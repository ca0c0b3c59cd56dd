package com.lanritec.mobile.prpcclientstore.storage;

import com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A binding for {@link com.lanritec.mobile.prpcclientstore.storage.StorageConnector}.
 */
public final class StorageConnector$$InjectAdapter extends Binding<StorageConnector> {
  /**
   * Filled in by attach(); injectMembers relies on attach having run first.
   */
  private Binding<EncryptedDBResolverImpl> encryptedDBResolver;

  public StorageConnector$$InjectAdapter() {
    super("com.lanritec.mobile.prpcclientstore.storage.StorageConnector", "members/com.lanritec.mobile.prpcclientstore.storage.StorageConnector", false, com.lanritec.mobile.prpcclientstore.storage.StorageConnector.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Looks up the resolver binding by class name through the linker, using this adapter's class
    // loader.
    encryptedDBResolver = (Binding<EncryptedDBResolverImpl>)linker.requestBinding("com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl", StorageConnector.class, getClass().getClassLoader());
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Binding<StorageConnector>}.
   */
  @Override
  public StorageConnector get() {
    // The StorageConnector constructor already asks the container to inject it, so fields may be
    // set twice: once there and again by injectMembers.
    StorageConnector result = new StorageConnector();
    injectMembers(result);
    return result;
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The resolver is reported as a members-injection dependency, not a constructor one, because
    // it is set on a field.
    injectMembersBindings.add(encryptedDBResolver);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Binding<StorageConnector>}.
   */
  @Override
  public void injectMembers(StorageConnector object) {
    // Overwrites the field with a value from the linked resolver binding.
    object.encryptedDBResolver = encryptedDBResolver.get();
  }
}
