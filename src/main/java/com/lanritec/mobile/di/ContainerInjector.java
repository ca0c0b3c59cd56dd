/*
 * Process-wide holder of the Dagger ObjectGraph. init builds the graph from root modules,
 * addModule extends it, inject fills fields, and ContainerProvider reads it through
 * getObjectGraph.
 */
package com.lanritec.mobile.di;

import com.lanritec.commontools.androidlogger.ALog;
import dagger.ObjectGraph;

public final class ContainerInjector {

    private static final String TAG = ContainerInjector.class.getSimpleName();
    private static final ContainerInjector instance = new ContainerInjector();
    private Object[] modules;
    private ObjectGraph objectGraph;

    public static ContainerInjector getInstance() {
        return instance;
    }

    private void initializeModules() {
        objectGraph = ObjectGraph.create(modules);
        objectGraph.injectStatics();
    }

    public void addModule(final Object module) {
        if (null != objectGraph) {
            // plus returns a new child graph, and replacing the field makes later inject and get
            // calls see the added module's bindings. Before init, this method does nothing.
            objectGraph = objectGraph.plus(module);
            objectGraph.injectStatics();
        }
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public void init(final Object... modules) {
        if (null != objectGraph) {
            objectGraph = null;
            ALog.w(TAG, "Recreate Dagger's Object Graph");
        }
        this.modules = modules;
        initializeModules();
    }

    public void inject(final Object object) {
        if (null != objectGraph) {
            objectGraph.inject(object);
        }
    }

    /**
     * Rebuilds the graph from the modules of the last init call, so modules added through
     * addModule are dropped and singletons are created again.
     */
    public void resetModules() {
        objectGraph = null;
        initializeModules();
    }
}
