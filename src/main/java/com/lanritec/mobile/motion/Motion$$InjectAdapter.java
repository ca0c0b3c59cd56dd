/*
 * Dagger members-injection binding for Motion. attach looks up bindings for the executor, the
 * motion factory and the members of JavaScriptPlugin, and getDependencies reports all three.
 * injectMembers fills Motion's two fields, then hands the object to the superclass binding.
 */
package com.lanritec.mobile.motion;

import com.lanritec.mobile.motion.sensor.MotionFactory;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class Motion$$InjectAdapter extends Binding<Motion> {
  private Binding<ScheduledThreadPoolExecutor> executor;
  private Binding<MotionFactory> motionFactory;
  private Binding<JavaScriptPlugin> supertype;

  public Motion$$InjectAdapter() {
    // The null provide key means the graph can only inject members into a Motion built elsewhere;
    // it cannot construct one.
    super(null, "members/com.lanritec.mobile.motion.Motion", false, Motion.class);
  }

  @Override public void attach(Linker linker) {
    executor = (Binding<ScheduledThreadPoolExecutor>) linker.requestBinding("java.util.concurrent.ScheduledThreadPoolExecutor", Motion.class, getClass().getClassLoader());
    motionFactory = (Binding<MotionFactory>) linker.requestBinding("com.lanritec.mobile.motion.sensor.MotionFactory", Motion.class, getClass().getClassLoader());
    supertype = (Binding<JavaScriptPlugin>) linker.requestBinding("members/com.lanritec.mobile.plugin.JavaScriptPlugin", Motion.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> injectedBindings, Set<Binding<?>> dependencies) {
    dependencies.add(executor);
    dependencies.add(motionFactory);
    dependencies.add(supertype);
  }

  @Override public void injectMembers(Motion object) {
    object.executor = executor.get();
    object.motionFactory = motionFactory.get();
    // Superclass fields are injected after Motion's own fields.
    supertype.injectMembers(object);
  }
}
