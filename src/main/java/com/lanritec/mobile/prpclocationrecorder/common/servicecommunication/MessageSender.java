/*
 * Sends TrackerMessages to a remote Messenger, converting each one with toMessage() so the tracker
 * id travels in the data bundle. Until a messenger is given, by constructor or setMessenger,
 * messages are logged and dropped.
 */
package com.lanritec.mobile.prpclocationrecorder.common.servicecommunication;

import android.os.Messenger;
import android.os.RemoteException;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.TrackerMessage;

public class MessageSender {

    private Messenger sender;

    public MessageSender() {
        sender = null;
    }

    public MessageSender(Messenger sender) {
        this.sender = sender;
    }

    public void send(TrackerMessage trackerMessage){
        ALog.d("MessageSender", "Sending message :" + trackerMessage);
        if(sender==null) {
            ALog.d("MessageSender", "App not connected to remote service, not able to send messages");
        } else {
            try {
                // A RemoteException means the receiving side is gone. It is logged and the message
                // is lost, with no retry.
                sender.send(trackerMessage.toMessage());
            } catch (RemoteException e) {
                ALog.d("MessageSender", "Handler no longer exists", e);
                //do nothing, if handler died there is no way to notify it about this
            }
        }
    }

    public void setMessenger(Messenger messenger) {
        this.sender = messenger;
    }

}
