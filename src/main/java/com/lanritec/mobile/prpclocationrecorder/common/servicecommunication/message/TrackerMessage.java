/*
 * Base of every message between the app and the tracker service. Subclasses build the Message in
 * getMessage(). The final toMessage() then writes the tracker id into its data bundle, so senders
 * should call toMessage(). extractTrackerId reads the id back on the receiving side. Type gives
 * each message kind the int used as Message.what.
 */
package com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message;

import android.os.Bundle;
import android.os.Message;

public abstract class TrackerMessage {

    private final String trackerId;

    protected TrackerMessage(String trackerId) {
        this.trackerId = trackerId;
    }

    private static void addTrackerId(String trackerId, Message msg) {
        // An existing bundle is reused, so the keys a subclass already put in it are kept.
        Bundle bundle = msg.getData() != null ? msg.getData() : new Bundle();
        bundle.putString(Type.TRACKER_ID, trackerId);
        msg.setData(bundle);
    }

    static String extractTrackerId(Message msg) {
        return msg.getData().getString(TrackerMessage.Type.TRACKER_ID);
    }

    public abstract Message getMessage();

    abstract Type getMessageType();

    public String getTrackerId() {
        return trackerId;
    }

    public final Message toMessage() {
        Message msg = getMessage();
        addTrackerId(trackerId, msg);
        return msg;
    }

    @Override
    public String toString() {
        return "TrackerMessage{" +
                "trackerId='" + trackerId + '\'' +
                '}';
    }

    public enum Type {
        COMMAND(0),
        COMMAND_CONFIRMATION(1),
        STATUS_UPDATE(2),
        INIT_COMMUNICATION(3),
        CONFIGURATION_CHANGED(4),
        STATUS_UPDATE_WITH_COMMAND_CONFIRMATION(5);

        private final int code;
        public static final String TRACKER_ID = "TRACKER_ID";
        public static final String BUNDLE_VALUES_KEY = "BUNDLE_VALUES_KEY";
        public static final String COMMAND_CONFIRMATION_MESSAGE_KEY = "COMMAND_CONFIRMATION_MESSAGE_KEY";
        public static final String STATUS_UPDATE_MESSAGE_KEY = "STATUS_UPDATE_MESSAGE_KEY";

        Type(int code) {
            this.code = code;
        }

        /**
         * Linear search over the six types; a code with no match, such as 6, throws
         * IllegalArgumentException.
         */
        public static Type fromCode(int code) {
            for (Type cmd: values()) {
                if(cmd.code == code) return cmd;
            }
            throw new IllegalArgumentException("Invalid code");
        }

        public int getCode() {
            return code;
        }
    }
}
