/*
 * Bridges the activity's back key to the EventBus. onCreate makes the default handler, which
 * registers itself on the bus; each back press posts a fresh event; onDestroy unregisters that
 * same handler.
 */
package com.lanritec.mobile.backaction;

import android.os.Bundle;

import com.lanritec.mobile.activity.plugin.ActivityPlugin;
import com.lanritec.mobile.activity.plugin.ActivityPluginContext;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the back key into a BackActionEvent; BackAction is its default handler.
 */
public class BackActionActivityPlugin extends ActivityPlugin {

    private BackAction backAction;

    public BackActionActivityPlugin(ActivityPluginContext context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        backAction = new BackAction();
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new BackActionEvent());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(backAction);
    }
}
