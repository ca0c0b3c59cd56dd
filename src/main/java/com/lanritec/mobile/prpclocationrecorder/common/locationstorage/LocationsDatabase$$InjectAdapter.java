/*
 * Dagger binding that fills the KeyStorage field of a LocationsDatabase. attach resolves the
 * KeyStorage binding through the linker, getDependencies reports it as a members-injection
 * dependency, and injectMembers copies the provided instance into the object. attach must run
 * before injectMembers, because the field stays null until then.
 */
package com.lanritec.mobile.prpclocationrecorder.common.locationstorage;

import com.lanritec.mobile.commons.KeyStorage;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * Injects the members of {@code LocationsDatabase}.
 */
public final class LocationsDatabase$$InjectAdapter extends Binding<com.lanritec.mobile.prpclocationrecorder.common.locationstorage.LocationsDatabase> {
  private Binding<KeyStorage> secureKeyStorage;

  public LocationsDatabase$$InjectAdapter() {
    // Registered only under the members key, with no provide key, and not as a singleton.
    super(null, "members/com.lanritec.mobile.prpclocationrecorder.common.locationstorage.LocationsDatabase", false, com.lanritec.mobile.prpclocationrecorder.common.locationstorage.LocationsDatabase.class);
  }

  @Override
  public void attach(Linker linker) {
    secureKeyStorage = (Binding<KeyStorage>)linker.requestBinding("com.lanritec.mobile.commons.KeyStorage", com.lanritec.mobile.prpclocationrecorder.common.locationstorage.LocationsDatabase.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(secureKeyStorage);
  }

  @Override
  public void injectMembers(com.lanritec.mobile.prpclocationrecorder.common.locationstorage.LocationsDatabase object) {
    object.secureKeyStorage = secureKeyStorage.get();
  }

}
