/*
 * Android Handler that passes each message it receives to a MessageReceiver, so receivers need not
 * extend Handler themselves. Messages run on the Looper of the thread that built it.
 */
package com.lanritec.mobile.prpclocationrecorder.common.servicecommunication;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {

    private final MessageReceiver messageReceiver;

    public MessageHandler(MessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
    }

    @Override
    public void handleMessage(Message msg) {
        messageReceiver.handleMessage(msg);
    }
}
