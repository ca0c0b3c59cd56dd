/*
 * Supplies LocalAuthenticator instances to the injector through the class's constructor. attach
 * looks up bindings for the Activity and the ActivityRunner, get builds the authenticator from
 * them, and getDependencies reports both so the linker can check the graph. attach must run before
 * get, because both binding fields stay null until then.
 */
package com.lanritec.mobile.authentication.local;

import android.app.Activity;

import com.lanritec.mobile.activity.runner.ActivityRunner;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<LocalAuthenticator>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the constructor
 * </ul>
 *
 * For {@link LocalAuthenticator}.
 */
public final class LocalAuthenticator$$InjectAdapter extends Binding<LocalAuthenticator> {
  private Binding<Activity> activity;
  private Binding<ActivityRunner> activityRunner;

  public LocalAuthenticator$$InjectAdapter() {
    // The true flag marks the binding as a singleton, which matches the @Singleton annotation on
    // LocalAuthenticator.
    super("com.lanritec.mobile.authentication.local.LocalAuthenticator", "members/com.lanritec.mobile.authentication.local.LocalAuthenticator", true, LocalAuthenticator.class);
  }

  @SuppressWarnings("unchecked") @Override public void attach(Linker linker) {
    activity = (Binding<Activity>)linker.requestBinding("android.app.Activity", LocalAuthenticator.class, getClass().getClassLoader());
    activityRunner = (Binding<ActivityRunner>)linker.requestBinding("com.lanritec.mobile.activity.runner.ActivityRunner", LocalAuthenticator.class, getClass().getClassLoader());
  }

  @Override public LocalAuthenticator get() {
    // Each call resolves both dependency bindings and passes them to the package-private @Inject
    // constructor.
    LocalAuthenticator result = new LocalAuthenticator(activity.get(), activityRunner.get());
    return result;
  }

  @Override public void getDependencies(Set<Binding<?>> injectMembersBindings, Set<Binding<?>> injectMembersDependencies) {
    injectMembersBindings.add(activity);
    injectMembersBindings.add(activityRunner);
  }
}
