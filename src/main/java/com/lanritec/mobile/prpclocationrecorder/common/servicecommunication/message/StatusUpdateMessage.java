/*
 * Reports a tracker's Status together with a TrackerError, which defaults to NO_ERROR. It has two
 * encodings. Sent alone, the status code goes in arg1 and the error code in arg2. Nested in
 * CommandConfirmationWithStatusUpdateMessage, the two codes go in an int array in a bundle. Each
 * parse method reads one encoding back.
 */
package com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message;

import android.os.Bundle;
import android.os.Message;

import com.lanritec.mobile.prpclocationrecorder.background.tracker.Tracker;
import com.lanritec.mobile.prpclocationrecorder.common.TrackerError;

public class StatusUpdateMessage extends TrackerMessage {

    private final Tracker.Status status;
    private final TrackerError trackerError;

    public StatusUpdateMessage(String trackerId, Tracker.Status status) {
        super(trackerId);
        this.status = status;
        this.trackerError = TrackerError.NO_ERROR;
    }

    public StatusUpdateMessage(String trackerId, Tracker.Status status, TrackerError trackerError) {
        super(trackerId);
        this.status = status;
        this.trackerError = trackerError;
    }

    public static StatusUpdateMessage parse(Message msg) {
        return new StatusUpdateMessage(extractTrackerId(msg), Tracker.Status.fromCode(msg.arg1), TrackerError.fromCode(msg.arg2));
    }

    public static StatusUpdateMessage parse(String trackerId, Bundle bundle) {
        int[] values = bundle.getIntArray(Type.BUNDLE_VALUES_KEY);
        // Index 0 is the status code and index 1 the error code, matching getBundle.
        return new StatusUpdateMessage(trackerId, Tracker.Status.fromCode(values[0]), TrackerError.fromCode(values[1]));
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        int[] values = new int[] {status.getCode(), trackerError.getCode()};
        bundle.putIntArray(Type.BUNDLE_VALUES_KEY, values);
        return bundle;
    }

    @Override
    public Message getMessage() {
        // Here the codes ride in arg1 and arg2, so no bundle is needed apart from the tracker id.
        return Message.obtain(null, getMessageType().getCode(), status.getCode(), trackerError.getCode());
    }

    @Override
    public Type getMessageType() {
        return Type.STATUS_UPDATE;
    }

    public Tracker.Status getStatus() {
        return status;
    }

    public TrackerError getTrackerError() {
        return trackerError;
    }

    @Override
    public String toString() {
        return super.toString() + " StatusUpdateMessage{" +
                "status=" + status +
                ", error=" + trackerError +
                '}';
    }
}
