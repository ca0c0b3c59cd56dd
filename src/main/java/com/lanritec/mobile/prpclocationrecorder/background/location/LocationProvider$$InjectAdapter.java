package com.lanritec.mobile.prpclocationrecorder.background.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} implementation which uses Dagger 1.x annotations.
 */
public final class LocationProvider$$InjectAdapter extends Binding<LocationProvider> {
  private Binding<GoogleApiClient> googleApiClient;
  private Binding<FusedLocationProviderClient> fusedLocationProviderClient;
  private Binding<PermissionCheck> permissionCheck;

  public LocationProvider$$InjectAdapter() {
    super("com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider", "members/com.lanritec.mobile.prpclocationrecorder.background.location.LocationProvider", false, LocationProvider.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // The keys are full class names, so renaming or moving these classes breaks the lookups in
    // this adapter.
    googleApiClient = (Binding<GoogleApiClient>) linker.requestBinding("com.google.android.gms.common.api.GoogleApiClient", LocationProvider.class, getClass().getClassLoader());
    fusedLocationProviderClient = (Binding<FusedLocationProviderClient>) linker.requestBinding("com.google.android.gms.location.FusedLocationProviderClient", LocationProvider.class, getClass().getClassLoader());
    permissionCheck = (Binding<PermissionCheck>) linker.requestBinding("com.lanritec.mobile.prpclocationrecorder.background.location.PermissionCheck", LocationProvider.class, getClass().getClassLoader());
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<LocationProvider>}.
   */
  @Override public LocationProvider get() {
    // Every get() builds a new LocationProvider, which registers its callbacks and starts a new
    // connection, because this binding is not a singleton.
    return new LocationProvider(googleApiClient.get(), fusedLocationProviderClient.get(), permissionCheck.get());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectBindings) {
    // All three are constructor dependencies but are put in the members set; the second set stays
    // empty.
    injectMembersBindings.add(googleApiClient);
    injectMembersBindings.add(fusedLocationProviderClient);
    injectMembersBindings.add(permissionCheck);
  }
}
