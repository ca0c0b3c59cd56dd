package com.lanritec.mobile.accountmanager;

import android.content.Context;

import com.lanritec.mobile.ContainerConfiguration;
import com.lanritec.mobile.accountmanager.sqlite.AccountPrivateDbSQLHelperFactory;
import com.lanritec.mobile.accountmanager.sqlite.AccountPublicDbSQLHelper;
import com.lanritec.mobile.commons.KeyStorage;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;

/**
 * Binding for AccountManagerService; the constructor arguments are resolved by key from the
 * linker.
 */
public  final class AccountManagerService$$InjectAdapter extends b_2<AccountManagerService>  {
  private b_2<Context> context;
  private b_2<ContainerConfiguration> configuration;
  private b_2<AccountPublicDbSQLHelper> publicDb;
  private b_2<AccountPrivateDbSQLHelperFactory> accountPrivateDbSQLHelperFactory;
  private b_2<KeyStorage> keyGenerator;

  public AccountManagerService$$InjectAdapter() {
    // The final true marks the binding as a singleton, matching the Singleton annotation on the
    // class.
    super("com.lanritec.mobile.accountmanager.AccountManagerService", "members/com.lanritec.mobile.accountmanager.AccountManagerService", true, AccountManagerService.class);
  }

  /**
   * Requests the bindings of the constructor dependencies from the linker.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified type name; the requesting class and its class loader are
    // passed with each lookup.
    context = (b_2<Context>) linker.a("android.content.Context", AccountManagerService.class, getClass().getClassLoader());
    configuration = (b_2<ContainerConfiguration>) linker.a("com.lanritec.mobile.ContainerConfiguration", AccountManagerService.class, getClass().getClassLoader());
    publicDb = (b_2<AccountPublicDbSQLHelper>) linker.a("com.lanritec.mobile.accountmanager.sqlite.AccountPublicDbSQLHelper", AccountManagerService.class, getClass().getClassLoader());
    accountPrivateDbSQLHelperFactory = (b_2<AccountPrivateDbSQLHelperFactory>) linker.a("com.lanritec.mobile.accountmanager.sqlite.AccountPrivateDbSQLHelperFactory", AccountManagerService.class, getClass().getClassLoader());
    keyGenerator = (b_2<KeyStorage>) linker.a("com.lanritec.mobile.commons.KeyStorage", AccountManagerService.class, getClass().getClassLoader());
  }

  /**
   * Returns a new instance built from the bound dependencies.
   */
  @Override
  public AccountManagerService get() {
    // A new service is built on each call; reuse as a single instance relies on the singleton flag
    // given to the super constructor.
    AccountManagerService result = new AccountManagerService(context.get(), configuration.get(), publicDb.get(), accountPrivateDbSQLHelperFactory.get(), keyGenerator.get());

    return result;
  }

  /**
   * Provides this binding's direct dependencies.
   */
  @Override
  public void getDependencies(Set<b_2<?>> getBindings, Set<b_2<?>> injectMembersBindings) {
    // All five dependencies are constructor arguments, so none go into injectMembersBindings.
    getBindings.add(context);
    getBindings.add(configuration);
    getBindings.add(publicDb);
    getBindings.add(accountPrivateDbSQLHelperFactory);
    getBindings.add(keyGenerator);
  }

}
