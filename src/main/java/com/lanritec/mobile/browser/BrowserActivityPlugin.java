package com.lanritec.mobile.browser;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;

/**
 * Listed by the activity plugin provider; nothing calls more of it.
 */
public class BrowserActivityPlugin extends ActivityPlugin {

    /**
     * Only forwards its context; all callbacks keep the ActivityPlugin defaults.
     */
    public BrowserActivityPlugin(ActivityPluginContext context) {
        super(context);
    }
}
