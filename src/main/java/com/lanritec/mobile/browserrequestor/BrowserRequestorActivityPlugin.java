package com.lanritec.mobile.browserrequestor;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;

/**
 * Listed by the activity plugin provider; nothing calls more of it.
 */
public class BrowserRequestorActivityPlugin extends ActivityPlugin {

    /**
     * Only forwards its context; every lifecycle callback keeps the ActivityPlugin default.
     */
    public BrowserRequestorActivityPlugin(ActivityPluginContext context) {
        super(context);
    }
}
