/*
 * Registers the calendar Module with Dagger's object graph. It declares that the module injects
 * CalendarManagerPlugin, creates Module instances, and contributes one binding that produces
 * CalendarManager by calling provideCalendarManager. That binding asks the linker for
 * android.content.Context at attach time and passes its value on each get, so Context must come
 * from the module this one is added to.
 */
package com.lanritec.mobile.calendarmanager;

import android.content.Context;

import dagger.internal.Linker;
import dagger.internal.ProvidesBinding;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

import java.util.Set;

public final class Module$$ModuleAdapter extends ModuleAdapter<Module> {
  private static final String[] INJECTS = { "members/com.lanritec.mobile.calendarmanager.CalendarManagerPlugin", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public Module$$ModuleAdapter() {
    // The flags declare a module that does not override other bindings, is complete and is a
    // library, so its unused bindings are not reported.
    super(Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public Module newModule() {
    return new Module();
  }

  @Override public void getBindings(BindingsGroup bindings, Module module) {
    bindings.contributeProvidesBinding("com.lanritec.mobile.calendarmanager.CalendarManager", new ProvideCalendarManagerProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding} which implements dependency injection and construction of the
   * {@code @Provides}-annotated method in {@link Module}.
   */
  public static final class ProvideCalendarManagerProvidesAdapter extends ProvidesBinding<CalendarManager> {
    private final Module module;
    private Binding<Context> context;

    public ProvideCalendarManagerProvidesAdapter(Module module) {
      // The true flag marks CalendarManager as a singleton, matching @Singleton on the provides
      // method. The last two strings identify the providing module and method.
      super("com.lanritec.mobile.calendarmanager.CalendarManager", true, "com.lanritec.mobile.calendarmanager.Module", "provideCalendarManager");
      this.module = module;
      // A library binding is not reported as unused when nothing in the graph requests it.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", Module.class, getClass().getClassLoader());
    }

    @Override public CalendarManager get() {
      return module.provideCalendarManager(context.get());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }
  }
}
