/*
 * Runnable run on each Scheduler tick that hands stored locations to the client store. It reads
 * every tracker's pending locations and converts them into a metadata and data pair per tracker.
 * Each pair is wrapped in an Action and passed to PRPCClientStoreManagerService. Only after the
 * store accepts an action are that tracker's read rows deleted.
 */
package com.lanritec.mobile.prpclocationrecorder.main.sender;

import android.location.Location;
import android.util.Pair;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpcclientstore.PRPCClientStoreException;
import com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService;
import com.lanritec.mobile.prpcclientstore.httpstoreandforward.data.Action;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

public class LocationSenderTask implements Runnable {

    private final TrackerLocationsProvider locationsProvider;
    private final PRPCClientStoreManagerService clientStoreManagerService;
    private final LocationDataConverter converter;

    @Inject
    public LocationSenderTask(TrackerLocationsProvider locationsProvider,
            PRPCClientStoreManagerService clientStoreManagerService,
            LocationDataConverter converter) {
        this.locationsProvider = locationsProvider;
        this.clientStoreManagerService = clientStoreManagerService;
        this.converter = converter;
    }

    @Override
    public void run() {
        ALog.d("LocationSenderTask", "Trying to send geolocation data");
        Map<String, List<Pair<Location, String>>> data = locationsProvider.getLocations();
        // The provider leaves out trackers with no locations, so an empty map means no tracker has
        // anything to send.
        if (data.isEmpty()) {
            ALog.d("LocationSenderTask", "There is no data to send");
            return;
        }

        // If conversion fails partway, actionData holds only the trackers converted before the
        // failure, and the other trackers' rows are not deleted.
        Map<String, Pair<JSONObject, JSONObject>> actionData = converter.getActionData(data);
        for (Map.Entry<String, Pair<JSONObject, JSONObject>> entry : actionData.entrySet()) {
            String trackerId = entry.getKey();
            Action action;
            try {
                action = new Action(
                        entry.getValue().first.toString(),
                        entry.getValue().second.toString(),
                        false, false, false);
            } catch (PRPCClientStoreException e) {
                ALog.e("LocationSenderTask", "Cannot create Action", e);
                // A tracker whose Action cannot be built keeps its stored rows, and the loop goes
                // on with the next tracker.
                continue;
            }
            try {
                clientStoreManagerService.addAction(action);
                // Deletion comes after addAction, so rows are removed only once the store has
                // taken them; if addAction throws, the data stays in storage.
                locationsProvider.removeReadData(trackerId);
            } catch (PRPCClientStoreException e) {
                ALog.d("LocationSenderTask", "ClientStore is not ready yet");
            }
        }
    }
}
