package com.lanritec.mobile.authentication.fingerprint;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;

/**
 * Listed by the activity plugin provider; nothing calls more of it.
 */
public class FingerprintAuthenticatorActivityPlugin extends ActivityPlugin {

    /**
     * Only the base plugin's setup runs; this plugin adds no behaviour of its own.
     */
    public FingerprintAuthenticatorActivityPlugin(ActivityPluginContext context) {
        super(context);
    }
}
