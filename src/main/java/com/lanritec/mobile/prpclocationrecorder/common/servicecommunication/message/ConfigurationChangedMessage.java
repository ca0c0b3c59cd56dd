/*
 * Signals that a tracker's configuration changed. Apart from the type code 4 and the tracker id it
 * carries nothing, so parse only needs the id from the data bundle.
 */
package com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message;

import android.os.Message;

public class ConfigurationChangedMessage extends TrackerMessage {

    public ConfigurationChangedMessage(String trackerId) {
        super(trackerId);
    }

    public static ConfigurationChangedMessage parse(Message msg) {
        return new ConfigurationChangedMessage(extractTrackerId(msg));
    }

    @Override
    public Message getMessage() {
        return Message.obtain(null, getMessageType().getCode(), 0, 0);
    }

    @Override
    Type getMessageType() {
        return Type.CONFIGURATION_CHANGED;
    }

    @Override
    public String toString() {
        return super.toString() + " ConfigurationChangedMessage{}";
    }
}
