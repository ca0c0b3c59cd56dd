/*
 * Fills the three injected fields of an ActivitySensor whose constructor calls the container
 * injector; attach first resolves the Context, receiver and GoogleApiClient bindings.
 */
package com.lanritec.mobile.motion.sensor.activity;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

public final class ActivitySensor$$InjectAdapter extends Binding<ActivitySensor> {
  private Binding<Context> context;
  private Binding<ActivityBroadcastReceiver> broadcastReceiver;
  private Binding<GoogleApiClient> googleApiClient;

  public ActivitySensor$$InjectAdapter() {
    // A null provide key means Dagger cannot construct ActivitySensor through this binding; it
    // only injects members, keyed by the members key.
    super(null, "members/com.lanritec.mobile.motion.sensor.activity.ActivitySensor", false, ActivitySensor.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ActivitySensor.class, getClass().getClassLoader());
    broadcastReceiver = (Binding<ActivityBroadcastReceiver>) linker.requestBinding("com.lanritec.mobile.motion.sensor.activity.ActivityBroadcastReceiver", ActivitySensor.class, getClass().getClassLoader());
    googleApiClient = (Binding<GoogleApiClient>) linker.requestBinding("com.google.android.gms.common.api.GoogleApiClient", ActivitySensor.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into injectMembersBindings because they are field injections, not constructor
    // arguments.
    injectMembersBindings.add(context);
    injectMembersBindings.add(broadcastReceiver);
    injectMembersBindings.add(googleApiClient);
  }

  @Override
  public void injectMembers(ActivitySensor object) {
    object.context = context.get();
    object.broadcastReceiver = broadcastReceiver.get();
    // Set here before the ActivitySensor constructor continues, which registers callbacks on this
    // client right after the inject call.
    object.googleApiClient = googleApiClient.get();
  }
}
