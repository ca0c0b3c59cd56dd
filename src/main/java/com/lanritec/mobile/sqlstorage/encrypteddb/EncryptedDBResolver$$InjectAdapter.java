package com.lanritec.mobile.sqlstorage.encrypteddb;

import com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder<EncryptedDBResolver>} for members injection.
 */
public final class EncryptedDBResolver$$InjectAdapter extends Binding<EncryptedDBResolver> {
  /**
   * Resolved in attach; stays null until the linker has attached this binding.
   */
  private Binding<EncryptedDBResolverImpl> dbResolver;

  public EncryptedDBResolver$$InjectAdapter() {
    // Null provide key and false singleton flag: this binding only injects members into an
    // existing instance and never constructs one.
    super(null, "members/com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDBResolver", false, EncryptedDBResolver.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked") // Casting to the (<T>) type of the Linker 
  public void attach(Linker linker) {
    dbResolver = (Binding<EncryptedDBResolverImpl>) linker.requestBinding("com.lanritec.mobile.sqlstorage.encrypteddb.impl.EncryptedDBResolverImpl", EncryptedDBResolver.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's member dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members dependency, so the linker must resolve it before injectMembers runs.
    injectMembersBindings.add(dbResolver);
  }

  /**
   * Injects any member fields annotated with @Inject.
   */
  @Override
  public void injectMembers(EncryptedDBResolver object) {
    // Whatever the resolver binding returns is assigned here; since EncryptedDBResolverImpl is a
    // singleton, every call sees the same object.
    object.dbResolver = dbResolver.get();
  }
}
