package com.lanritec.mobile.barcode;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;

/**
 * Listed by the activity plugin provider; nothing calls more of it.
 */
public class BarcodeScannerActivityPlugin extends ActivityPlugin {

    /**
     * Only forwards its context; all callbacks keep the ActivityPlugin defaults.
     */
    public BarcodeScannerActivityPlugin(ActivityPluginContext context) {
        super(context);
    }
}
