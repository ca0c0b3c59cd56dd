package com.lanritec.mobile.authentication.policy;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;

/**
 * Listed by the activity plugin provider; nothing calls more of it.
 */
public class SecurityPolicyActivityPlugin extends ActivityPlugin {

    /**
     * Only forwards its context; every lifecycle callback keeps the ActivityPlugin default.
     */
    public SecurityPolicyActivityPlugin(ActivityPluginContext context) {
        super(context);
    }
}
