/*
 * Static shortcut that fetches an instance from the shared graph. ContainerInjector.init must run
 * first, because getObjectGraph's result is used without a null check.
 */
package com.lanritec.mobile.di;

public class ContainerProvider {

    private static final ContainerInjector containerInjector = ContainerInjector.getInstance();

    private ContainerProvider() {
        throw new UnsupportedOperationException("Instantiating utility class");
    }

    public static <T> T get(Class<T> objectClass) {
        return containerInjector.getObjectGraph().get(objectClass);
    }

}
