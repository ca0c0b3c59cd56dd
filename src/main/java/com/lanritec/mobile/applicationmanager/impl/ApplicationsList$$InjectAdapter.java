package com.lanritec.mobile.applicationmanager.impl;

import com.lanritec.mobile.applicationmanager.impl.sqlite.DataSource;
import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code Binding<ApplicationsList>} which injects the dependencies of
 * {@code ApplicationsList} members.
 */
public final class ApplicationsList$$InjectAdapter extends Binding<ApplicationsList> {
    /** This Binding's dependency on the {@code DataSource}. */
    private Binding<DataSource>
            dataSource;

    /** Create a {@code Binding<ApplicationsList>} with injections. */
    public ApplicationsList$$InjectAdapter() {
        super("com.lanritec.mobile.applicationmanager.impl.ApplicationsList",
              "members/com.lanritec.mobile.applicationmanager.impl.ApplicationsList",
              true, ApplicationsList.class);
    }

    /** Used internally to link bindings/providers together at run time
      * according to their dependencies.
      */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        // Looks up the DataSource binding by its class name key; it must be attached before get is
        // called.
        dataSource = (Binding<DataSource>)
                linker.requestBinding("com.lanritec.mobile.applicationmanager.impl.sqlite.DataSource",
                ApplicationsList.class, getClass().getClassLoader());
    }

    /**
     * Provides the Java instance {@code ApplicationsList}
     * with injected dependencies.
     */
    @Override public ApplicationsList get() {
        return new ApplicationsList(
            dataSource.get());
    }

    /**
      * Adds the bindings {@code ApplicationsList} depends on
      * to the given set.
      */
    @Override public void getDependencies(
            Set<Binding<?>> get,
            Set<Binding<?>> injectMembers) {
        // DataSource is reported only as a constructor dependency; there are no field injections.
        get.add(dataSource);
    }
}
