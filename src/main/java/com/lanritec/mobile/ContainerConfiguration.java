package com.lanritec.mobile;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The container's properties from its settings file, and its name and version.
 */
@Singleton
public class ContainerConfiguration {

    private final Context context;

    @Inject
    public ContainerConfiguration(Context context) {
        this.context = context;
        // Reads the settings file before any getProperty; a second instance reads nothing more.
        ContainerSettings.load(context);
    }

    /**
     * Returns null for a key the settings file does not set.
     */
    public String getProperty(String key) {
        return ContainerSettings.get(key);
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Static and without a load, so it gives null until the settings have been loaded.
     */
    public static String getContainerVersion() {
        return ContainerSettings.get("container.version");
    }
}
