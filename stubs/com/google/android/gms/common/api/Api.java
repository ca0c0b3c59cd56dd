/*
 * Stand-in for Google Play Services' Api, which no registry serves: the name of an API that a
 * client is built with.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
