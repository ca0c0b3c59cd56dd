package com.lanritec.mobile.backaction;

import android.app.Activity;

import com.lanritec.mobile.di.ContainerInjector;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The back key's default: when no subscriber with a higher priority has handled the
 * BackActionEvent, the app's task goes to the background.
 */
public class BackAction {

    @Inject
    Activity activity;

    /**
     * Registers itself on construction, so each instance stays on the default bus until someone
     * unregisters it.
     */
    public BackAction() {
        ContainerInjector.getInstance().inject(this);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBackActionEvent(BackActionEvent event) {
        // true moves the task back even when this activity is not the root of its task.
        activity.moveTaskToBack(true);
    }
}
