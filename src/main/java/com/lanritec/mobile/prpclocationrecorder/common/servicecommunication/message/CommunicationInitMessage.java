/*
 * Opens communication by handing the remote side a reply Messenger through replyTo. It belongs to
 * no tracker, so its id is empty, and it carries zero in both args.
 */
package com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message;

import android.os.Message;
import android.os.Messenger;

public class CommunicationInitMessage extends TrackerMessage {

    private final Messenger replyMessenger;

    public CommunicationInitMessage(Messenger replyMessenger) {
        // The empty id is still written to the bundle by toMessage().
        super("");
        this.replyMessenger = replyMessenger;
    }

    @Override
    public Message getMessage() {
        Message msg = Message.obtain(null, getMessageType().getCode(), 0, 0);
        msg.replyTo = replyMessenger;
        return msg;
    }

    @Override
    Type getMessageType() {
        return Type.INIT_COMMUNICATION;
    }

    @Override
    public String toString() {
        return super.toString() + " CommunicationInitMessage{" +
                "replyMessenger=" + replyMessenger +
                '}';
    }
}
