/*
 * Builds MobileAppConfigurationStorage objects for Dagger's object graph. attach asks the linker
 * for bindings of the key storage and the account service. get constructs the storage from the
 * values those bindings supply, and getDependencies reports both so the graph can be checked.
 * attach must run before get, because the binding fields stay null until then.
 */
package com.lanritec.mobile.browserrequestor.configuration;

import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class MobileAppConfigurationStorage$$InjectAdapter extends Binding<MobileAppConfigurationStorage> {
  private Binding<SharedPreferencesKeyStorage> preferencesKeyStorage;
  private Binding<AccountManagerService> accountManagerService;

  public MobileAppConfigurationStorage$$InjectAdapter() {
    // The first string is the provision key and the second the members-injection key. The true
    // flag marks the binding as a singleton, matching the @Singleton annotation on the class.
    super("com.lanritec.mobile.browserrequestor.configuration.MobileAppConfigurationStorage", "members/com.lanritec.mobile.browserrequestor.configuration.MobileAppConfigurationStorage", true, MobileAppConfigurationStorage.class);
  }

  @Override
  public void attach(Linker linker) {
    preferencesKeyStorage = (Binding<SharedPreferencesKeyStorage>) linker.requestBinding("com.lanritec.mobile.accountmanager.keyprovider.SharedPreferencesKeyStorage", MobileAppConfigurationStorage.class, getClass().getClassLoader());
    accountManagerService = (Binding<AccountManagerService>) linker.requestBinding("com.lanritec.mobile.accountmanager.AccountManagerService", MobileAppConfigurationStorage.class, getClass().getClassLoader());
  }

  @Override
  public MobileAppConfigurationStorage get() {
    // Each dependency is resolved through its own binding at construction time, in the
    // constructor's parameter order.
    MobileAppConfigurationStorage result = new MobileAppConfigurationStorage(preferencesKeyStorage.get(), accountManagerService.get());
    return result;
  }

  @Override
  public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> injectMembersBindings) {
    dependencies.add(preferencesKeyStorage);
    dependencies.add(accountManagerService);
  }

}
