/*
 * Reply that tells a command's sender whether the command with a given callback id succeeded, and
 * with which TrackerError. Its fields travel as one int array in a bundle. That way the same
 * bundle can stand alone as the message data or be nested inside
 * CommandConfirmationWithStatusUpdateMessage.
 */
package com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message;

import android.os.Bundle;
import android.os.Message;

import com.lanritec.mobile.prpclocationrecorder.common.TrackerError;

public class CommandConfirmationMessage extends TrackerMessage {

    private final boolean success;
    private final int callbackId;
    private final TrackerError error;

    public CommandConfirmationMessage(String trackerId, boolean success, int callbackId) {
        super(trackerId);
        this.success = success;
        this.callbackId = callbackId;
        this.error = TrackerError.NO_ERROR;
    }

    public CommandConfirmationMessage(String trackerId, boolean success, int callbackId, TrackerError error) {
        super(trackerId);
        this.success = success;
        this.callbackId = callbackId;
        this.error = error;
    }

    public static CommandConfirmationMessage parse(Message msg) {
        return parse(extractTrackerId(msg), msg.getData());
    }

    public static CommandConfirmationMessage parse(String trackerId, Bundle bundle) {
        int[] values = bundle.getIntArray(Type.BUNDLE_VALUES_KEY);
        // Reads the array written by getBundle: index 0 is success, 1 the callback id and 2 the
        // error code. Any value other than 1 at index 0 means failure.
        return new CommandConfirmationMessage(trackerId, values[0]==1, values[1], TrackerError.fromCode(values[2]));
    }

    Bundle getBundle() {
        Bundle bundle = new Bundle();
        // Example: success true, callback 7 and an error code of 3 give {1, 7, 3}.
        int[] values = new int[] {(success ? 1 : 0), callbackId, error.getCode()};
        bundle.putIntArray(Type.BUNDLE_VALUES_KEY, values);
        return bundle;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public TrackerError getError() {
        return error;
    }

    @Override
    public Message getMessage() {
        // what is the COMMAND_CONFIRMATION code, 1. toMessage() later adds the tracker id to this
        // same bundle.
        Message msg = Message.obtain(null, getMessageType().getCode());
        msg.setData(getBundle());
        return msg;
    }

    @Override
    public Type getMessageType() {
        return Type.COMMAND_CONFIRMATION;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return super.toString() + " CommandConfirmationMessage{" +
                "success=" + success +
                ", callbackId=" + callbackId +
                ", error=" + error +
                '}';
    }
}
