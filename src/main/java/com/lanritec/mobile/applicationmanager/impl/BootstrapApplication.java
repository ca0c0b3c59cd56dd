/*
 * Makes the start application as a PersistentWebApplication, with a fixed id and the given URL and
 * version in the params map that its constructor reads.
 */
package com.lanritec.mobile.applicationmanager.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * The application the container starts with, from the settings' application URL, under a fixed
 * identifier.
 */
public class BootstrapApplication extends PersistentWebApplication {

    private static final String BOOTSTRAP_ID = "com.lanritec.hybridclient.bootstrap";

    private BootstrapApplication(Map<String, Object> params) {
        super(params);
    }

    public static PersistentWebApplication createBootstrapApplication(String url, String version) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", BOOTSTRAP_ID);
        params.put("url", url);
        params.put("version", version);
        // No state, realUrl or stored manifest is passed, so all three start null.
        return new BootstrapApplication(params);
    }

    public static boolean isPrepackaged(String url) {
        // Uses the same prefix test as WebApplication.isPrepackaged, but before any application
        // object exists; url must not be null.
        return url.startsWith(PREPACKAGED_URL_PREFIX);
    }
}
