package com.lanritec.mobile.activity;

import android.content.res.Configuration;

/**
 * 
 * @class com.lanritec.mobile.activity.ConfigurationChangedEvent
 * 
 *        An event that is fired in response to a configuration change
 *        following an onConfigurationChange in the container lifecycle.
 * 
 *        Plugins can use the EventBus library to subscribe to receive
 *        these events.
 * 
 */
public class ConfigurationChangedEvent {

    /**
     * The new configuration, which subscribers can read through getConfiguration().
     */
    private Configuration configuration;

    public Configuration getConfiguration() {
        return configuration;
    }

    private ConfigurationChangedEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Package-private factory, so only classes in this package, such as ContainerDelegate, can
     * create and post these events.
     */
    static ConfigurationChangedEvent createConfigurationChangedEvent(Configuration configuration) {
        return new ConfigurationChangedEvent(configuration);
    }

}
