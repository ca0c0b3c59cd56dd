/*
 * Supplies AccountManagerService instances to a Dagger object graph. attach looks up one binding
 * for each of the five constructor dependencies, and get resolves them and calls the constructor.
 * getDependencies reports the same five bindings to the graph. The binding fields stay null until
 * attach has run, so attach must come before get or getDependencies.
 */
package com.lanritec.mobile.accountmanager;

import android.content.Context;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.accountmanager.sqlite.AccountPrivateDbSQLHelperFactory;
import com.lanritec.mobile.accountmanager.sqlite.AccountPublicDbSQLHelper;
import com.lanritec.mobile.commons.KeyStorage;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public  final class AccountManagerService$$InjectAdapter extends Binding<AccountManagerService>  {
  private Binding<Context> context;
  private Binding<ContainerConfiguration> configuration;
  private Binding<AccountPublicDbSQLHelper> publicDb;
  private Binding<AccountPrivateDbSQLHelperFactory> accountPrivateDbSQLHelperFactory;
  private Binding<KeyStorage> keyGenerator;

  public AccountManagerService$$InjectAdapter() {
    // The third argument, true, registers this binding as a singleton, which matches the
    // @Singleton annotation on the service; the class argument is what the binding is required by.
    super("com.lanritec.mobile.accountmanager.AccountManagerService", "members/com.lanritec.mobile.accountmanager.AccountManagerService", true, AccountManagerService.class);
  }

  /**
   * Requests the bindings of the constructor dependencies from the linker.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request is keyed by the dependency's fully qualified type name and names
    // AccountManagerService as the class that requires it; the binding's own class loader is used
    // to resolve it.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AccountManagerService.class, getClass().getClassLoader());
    configuration = (Binding<ContainerConfiguration>) linker.requestBinding("com.lanritec.mobile.ContainerConfiguration", AccountManagerService.class, getClass().getClassLoader());
    publicDb = (Binding<AccountPublicDbSQLHelper>) linker.requestBinding("com.lanritec.mobile.accountmanager.sqlite.AccountPublicDbSQLHelper", AccountManagerService.class, getClass().getClassLoader());
    accountPrivateDbSQLHelperFactory = (Binding<AccountPrivateDbSQLHelperFactory>) linker.requestBinding("com.lanritec.mobile.accountmanager.sqlite.AccountPrivateDbSQLHelperFactory", AccountManagerService.class, getClass().getClassLoader());
    // This KeyStorage binding feeds the constructor's last parameter, which the service keeps as
    // its key source.
    keyGenerator = (Binding<KeyStorage>) linker.requestBinding("com.lanritec.mobile.commons.KeyStorage", AccountManagerService.class, getClass().getClassLoader());
  }

  /**
   * Returns a new instance built from the bound dependencies.
   */
  @Override
  public AccountManagerService get() {
    // The arguments follow the constructor's parameter order; get() builds a new instance on each
    // call, and the singleton flag set in the constructor governs reuse.
    AccountManagerService result = new AccountManagerService(context.get(), configuration.get(), publicDb.get(), accountPrivateDbSQLHelperFactory.get(), keyGenerator.get());

    return result;
  }

  /**
   * Provides this binding's direct dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the get bindings are reported; injectMembersBindings is left untouched because the
    // service takes everything through its constructor.
    getBindings.add(context);
    getBindings.add(configuration);
    getBindings.add(publicDb);
    getBindings.add(accountPrivateDbSQLHelperFactory);
    getBindings.add(keyGenerator);
  }

}
