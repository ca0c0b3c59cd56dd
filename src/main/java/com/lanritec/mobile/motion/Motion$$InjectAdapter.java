package com.lanritec.mobile.motion;

import com.lanritec.mobile.motion.sensor.MotionFactory;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.squareup.dagger.internal.Linker;
import com.squareup.dagger.internal.b_2;

import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Injects Motion's fields from the graph and then the members of its JavaScriptPlugin superclass.
 */
public final class Motion$$InjectAdapter extends b_2<Motion> {
  private b_2<ScheduledThreadPoolExecutor> executor;
  private b_2<MotionFactory> motionFactory;
  private b_2<JavaScriptPlugin> supertype;

  public Motion$$InjectAdapter() {
    // A null provide key means Motion can only have members injected, not be constructed by the
    // graph, since its constructor needs a plugin context.
    super(null, "members/com.lanritec.mobile.motion.Motion", false, Motion.class);
  }

  @Override public void attach(Linker linker) {
    // Bindings are looked up by type name and resolved with this class's loader.
    executor = (b_2<ScheduledThreadPoolExecutor>) linker.a("java.util.concurrent.ScheduledThreadPoolExecutor", Motion.class, getClass().getClassLoader());
    motionFactory = (b_2<MotionFactory>) linker.a("com.lanritec.mobile.motion.sensor.MotionFactory", Motion.class, getClass().getClassLoader());
    // The superclass binding is fetched as a members key so inherited injected fields are filled
    // as well.
    supertype = (b_2<JavaScriptPlugin>) linker.a("members/com.lanritec.mobile.plugin.JavaScriptPlugin", Motion.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<b_2<?>> injectedBindings, Set<b_2<?>> dependencies) {
    dependencies.add(executor);
    dependencies.add(motionFactory);
    dependencies.add(supertype);
  }

  @Override public void injectMembers(Motion object) {
    object.executor = executor.get();
    object.motionFactory = motionFactory.get();
    // Superclass members are injected after this class's own fields.
    supertype.injectMembers(object);
  }
}
