package com.lanritec.mobile.container.openurl;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;

/**
 * Listed by the activity plugin provider; nothing calls more of it.
 */
public class OpenUrlActivityPlugin extends ActivityPlugin {

    /**
     * Only hands the context to ActivityPlugin and adds no behaviour of its own.
     */
    public OpenUrlActivityPlugin(ActivityPluginContext context) {
        super(context);
    }
}
