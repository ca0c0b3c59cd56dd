/*
 * Checks what a back press does in the main activity. By default the task moves to the background,
 * but a BackActionEvent subscriber that cancels the event keeps the app in front.
 */
package com.lanritec.mobile.backaction;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanritec.mobile.Container;
import com.lanritec.mobile.bridge.PagePlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackActionTest {

    @After
    public void stopServing() {
        PagePlayer.stopServing();
    }

    /**
     * Priority 1 runs this handler before default-priority subscribers, and cancelling during
     * posting stops the event from reaching them.
     */
    @Subscribe(priority = 1)
    public void onBackActionEvent(BackActionEvent event) {
        EventBus.getDefault().cancelEventDelivery(event);
    }

    @Test
    public void backSendsTheAppToTheBackground() throws Exception {
        Container activity = PagePlayer.start().activity;

        activity.onBackPressed();

        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void aHandlerThatCancelsTheEventKeepsTheAppInFront() throws Exception {
        Container activity = PagePlayer.start().activity;
        EventBus.getDefault().register(this);
        try {
            activity.onBackPressed();
        } finally {
            // Unregistering in finally keeps this object off the default bus, which is static,
            // even if the back press throws.
            EventBus.getDefault().unregister(this);
        }

        assertFalse(shadowOf(activity).isTaskMovedToBack());
    }
}
