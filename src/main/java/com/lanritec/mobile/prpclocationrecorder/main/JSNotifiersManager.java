/*
 * Keeps the pending JavaScript callbacks of tracker commands and the event launchers of live
 * pages. A command registers its callback and passes the returned id on; the confirmation later
 * comes back with that id and answers it. Status and configuration changes are broadcast to each
 * registered page. Both collections are concurrent, so registering, answering and broadcasting may
 * happen on different threads.
 */
package com.lanritec.mobile.prpclocationrecorder.main;

import com.lanritec.mobile.plugin.EventLauncher;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.prpclocationrecorder.common.TrackerError;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.CommandConfirmationMessage;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.StatusUpdateMessage;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerDescription;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The pages' side of the trackers: each page callback waits under an int id until it is answered
 * once, with onSuccess or onFailure; status and configuration changes go to every page as events
 * of "PRPCLocationRecorder". Used from the main looper and the bridge's worker threads.
 */
@Singleton
public class JSNotifiersManager {

    static final String EVENTS = "PRPCLocationRecorder";

    /**
     * Ids start at 1 and rise with each registration; getAndIncrement keeps them distinct across
     * threads.
     */
    private final AtomicInteger nextCallbackId = new AtomicInteger(1);
    private final Map<Integer, JavaScriptCallback> callbacks = new ConcurrentHashMap<>();
    private final Set<EventLauncher> pages = new CopyOnWriteArraySet<>();

    @Inject
    public JSNotifiersManager() {
    }

    public int registerCallback(JavaScriptCallback callback) {
        int callbackId = nextCallbackId.getAndIncrement();
        callbacks.put(callbackId, callback);
        return callbackId;
    }

    public void addPage(EventLauncher page) {
        pages.add(page);
    }

    public void removePage(EventLauncher page) {
        pages.remove(page);
    }

    /**
     * Answers the callback waiting under the id, if one waits.
     */
    public void callCallback(int callbackId, boolean success, Object payload) {
        // remove returns the callback to one caller only, so a callback is answered at most once
        // even if two threads answer the same id; an unknown or already answered id does nothing.
        JavaScriptCallback callback = callbacks.remove(callbackId);
        if (callback != null) {
            callback.call(success ? "onSuccess" : "onFailure", payload);
        }
    }

    public void callCallback(CommandConfirmationMessage message) {
        // Success carries no payload; failure carries the error in bridge format.
        callCallback(message.getCallbackId(), message.isSuccess(), message.isSuccess() ? null : message.getError().toBridgeFormat());
    }

    public void notifyStatusChanged(StatusUpdateMessage message) {
        Map<String, Object> event = new HashMap<>();
        event.put("trackerId", message.getTrackerId());
        event.put("status", message.getStatus().name());
        // The error key appears only for a real error; both null and NO_ERROR leave it out.
        if (message.getTrackerError() != null && message.getTrackerError() != TrackerError.NO_ERROR) {
            event.put("error", message.getTrackerError().toBridgeFormat());
        }
        fire("onStatusChanged", event);
    }

    public void notifyConfigurationChanged(TrackerDescription trackerDescription) {
        Map<String, Object> event = new HashMap<>();
        event.put("trackerId", trackerDescription.getTrackerId());
        event.put("tracker", trackerDescription.toBridgeFormat());
        fire("onConfigurationChanged", event);
    }

    public void failAllCallbacks(TrackerError error) {
        // The key set's iterator tolerates removals during the loop; each id goes through
        // callCallback, so an id answered meanwhile by another thread is skipped rather than
        // answered twice.
        for (Integer callbackId : callbacks.keySet()) {
            callCallback(callbackId, false, error.toBridgeFormat());
        }
    }

    private void fire(String event, Map<String, Object> data) {
        // Iterates a snapshot, so a page added or removed during the loop does not disturb it.
        for (EventLauncher page : pages) {
            page.fireEvent(EVENTS, event, data);
        }
    }
}
