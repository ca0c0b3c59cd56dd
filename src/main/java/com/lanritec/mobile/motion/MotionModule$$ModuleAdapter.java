/*
 * Dagger adapter for MotionModule. It lists the types the module may inject, which match its
 * injects list. In getBindings it contributes one binding per provider method, keyed by the
 * provided type's class name. Each binding class below keeps the module instance and calls the
 * matching module method from get().
 */
package com.lanritec.mobile.motion;

import android.hardware.SensorManager;

import com.google.android.gms.common.api.GoogleApiClient;
import dagger.internal.ProvidesBinding;
import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class MotionModule$$ModuleAdapter extends ModuleAdapter<MotionModule> {
  /**
   * Members-injection keys of the four types this module may inject.
   */
  private static final String[] INJECTS = { "members/com.lanritec.mobile.motion.sensor.activity.ActivitySensor", "members/com.lanritec.mobile.motion.sensor.devicemotion.DMSensor", "members/com.lanritec.mobile.motion.sensor.MotionFactory", "members/com.lanritec.mobile.motion.Motion", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public MotionModule$$ModuleAdapter() {
    super(com.lanritec.mobile.motion.MotionModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true /*library*/, true /*overrides*/);
  }

  @Override public void getBindings(BindingsGroup bindings, MotionModule module) {
    // These key strings must equal the keys other bindings request, such as the executor key
    // requested by Motion's adapter.
    bindings.contributeProvidesBinding("android.hardware.SensorManager", new ProvideSensorManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("java.util.concurrent.ScheduledThreadPoolExecutor", new ProvideScheduledThreadPoolExecutorProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.google.android.gms.common.api.GoogleApiClient", new ProvideGoogleApiClientProvidesAdapter(module));
  }

  public static final class ProvideGoogleApiClientProvidesAdapter extends ProvidesBinding<GoogleApiClient> {
    private final MotionModule module;

    public ProvideGoogleApiClientProvidesAdapter(MotionModule module) {
      // The false singleton flag means every get() builds a new client.
      super("com.google.android.gms.common.api.GoogleApiClient", false, "com.lanritec.mobile.motion.MotionModule", "provideGoogleApiClient");
      this.module = module;
      // Library bindings may go unused without failing graph validation.
      setLibrary(true);
    }

    @Override public GoogleApiClient get() {
      return module.provideGoogleApiClient();
    }
  }

  public static final class ProvideScheduledThreadPoolExecutorProvidesAdapter extends ProvidesBinding<ScheduledThreadPoolExecutor> {
    private final MotionModule module;

    public ProvideScheduledThreadPoolExecutorProvidesAdapter(MotionModule module) {
      // True marks this binding a singleton, matching @Singleton on the module method, so the
      // graph keeps one executor and every injection shares it.
      super("java.util.concurrent.ScheduledThreadPoolExecutor", true, "com.lanritec.mobile.motion.MotionModule", "provideScheduledThreadPoolExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override public ScheduledThreadPoolExecutor get() {
      return module.provideScheduledThreadPoolExecutor();
    }
  }

  public static final class ProvideSensorManagerProvidesAdapter extends ProvidesBinding<SensorManager> {
    private final MotionModule module;

    public ProvideSensorManagerProvidesAdapter(MotionModule module) {
      // Not a singleton: each get() asks the module for the system service again.
      super("android.hardware.SensorManager", false, "com.lanritec.mobile.motion.MotionModule", "provideSensorManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public SensorManager get() {
      return module.provideSensorManager();
    }
  }
}
