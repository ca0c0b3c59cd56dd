package com.lanritec.mobile.plugin;

/**
 * Plugins are keyed by getName, one plugin per name.
 */
public interface JavaScriptPluginRegistry {
    /**
     * Returns null when no plugin of that name is registered.
     */
    JavaScriptPlugin getPlugin(String name);
}
