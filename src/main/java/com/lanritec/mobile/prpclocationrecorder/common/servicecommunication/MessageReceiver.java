/*
 * Callback that MessageHandler hands each incoming Message to.
 */
package com.lanritec.mobile.prpclocationrecorder.common.servicecommunication;

import android.os.Message;

public interface MessageReceiver {

    void handleMessage(Message msg);

}
