/*
 * Keeps tracking state in step with account sessions delivered on the EventBus. While subscribed,
 * an OnOpen event compares the credential identifier with the one saved in private
 * SharedPreferences, invalidates all recorders through TrackerServiceClient when it has changed,
 * and then starts the Scheduler. An OnClose event invalidates all recorders and cancels the
 * Scheduler. register and unregister form a counted pair, so several callers can share the one
 * subscription.
 */
package com.lanritec.mobile.prpclocationrecorder.main.accmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.AccountManagerEvent;
import com.lanritec.mobile.prpclocationrecorder.main.TrackerServiceClient;
import com.lanritec.mobile.prpclocationrecorder.main.sender.Scheduler;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Singleton
public class AccountManagerEventHandler {
    private final EventBus eventBus;
    private final TrackerServiceClient trackerServiceClient;
    private final SharedPreferences sharedPreferences;
    private final Scheduler scheduler;

    /**
     * Number of outstanding register calls; the bus subscription is dropped only when this falls
     * below 1.
     */
    private int registerCounter = 0;

    @Inject
    public AccountManagerEventHandler(Context context, EventBus eventBus, TrackerServiceClient trackerServiceClient,
            Scheduler scheduler) {
        this.eventBus = eventBus;
        this.trackerServiceClient = trackerServiceClient;
        this.scheduler = scheduler;
        sharedPreferences = context.getSharedPreferences("SharedPrefLocationRecorderOperator", Context.MODE_PRIVATE);
    }

    private String getLastOperatorId() {
        // Returns null when no identifier has been saved yet.
        return sharedPreferences.getString("identifier", null);
    }

    private void updateOperatorId(String id) {
        // apply updates the in-memory value at once and writes to disk in the background, so the
        // next getLastOperatorId already sees the new id.
        sharedPreferences.edit().putString("identifier", id).apply();
    }

    public void register() {
        registerCounter++;
        // The isRegistered check stops a second register call from registering the same subscriber
        // twice with EventBus.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    public void unregister() {
        registerCounter--;
        // Example: register, register, unregister leaves the counter at 1 and the subscription
        // stays; a second unregister brings it to 0 and unsubscribes.
        if (registerCounter < 1) {
            if (eventBus.isRegistered(this)) {
                eventBus.unregister(this);
            }
        }
    }

    @Subscribe
    public void onEvent(AccountManagerEvent.OnClose event) {
        ALog.d("AccountManagerEventHandler", "Invalidate all existing recorders automatically");
        trackerServiceClient.invalidateAll();
        scheduler.cancel();
    }

    @Subscribe
    public void onEvent(AccountManagerEvent.OnOpen event) {
        if (event.getCredentials() != null) {
            String operatorId = (String) event.getCredentials().get("identifier");

            // A first login with nothing saved also counts as a change, because equals against
            // null is false; a missing identifier skips both the save and the invalidation.
            if (operatorId != null && !operatorId.equals(getLastOperatorId())) {
                updateOperatorId(operatorId);

                ALog.d("AccountManagerEventHandler",
                        "Invalidate all existing recorders automatically, because different operator logs in");
                trackerServiceClient.invalidateAll();
            }
        }
        // Runs on every open, even without credentials; Scheduler only logs if a task is already
        // scheduled.
        scheduler.schedule();
    }
}
