/*
 * Carries a command confirmation and a status update in one Message whose type code is 5. Each
 * part writes its own bundle, which is nested under its own key in the outer data bundle. The
 * tracker id is stored once, in the outer bundle, and parse gives it to both parts.
 */
package com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message;

import android.os.Bundle;
import android.os.Message;

public class CommandConfirmationWithStatusUpdateMessage extends TrackerMessage {

    /**
     * Public and final so that receivers read the two parts directly; no getters are defined.
     */
    public final CommandConfirmationMessage commandConfirmationMessage;
    public final StatusUpdateMessage statusUpdateMessage;

    public CommandConfirmationWithStatusUpdateMessage(String trackerId,
                                                      CommandConfirmationMessage commandConfirmationMessage,
                                                      StatusUpdateMessage statusUpdateMessage) {
        super(trackerId);
        this.commandConfirmationMessage = commandConfirmationMessage;
        this.statusUpdateMessage = statusUpdateMessage;
    }

    public static CommandConfirmationWithStatusUpdateMessage parse(Message msg) {
        String trackerId = extractTrackerId(msg);
        Bundle bundle = msg.getData();

        CommandConfirmationMessage commandConfirmationMessage =
                CommandConfirmationMessage.parse(trackerId, bundle.getBundle(Type.COMMAND_CONFIRMATION_MESSAGE_KEY));

        StatusUpdateMessage statusUpdateMessage =
                StatusUpdateMessage.parse(trackerId, bundle.getBundle(Type.STATUS_UPDATE_MESSAGE_KEY));

        return new CommandConfirmationWithStatusUpdateMessage(trackerId, commandConfirmationMessage, statusUpdateMessage);
    }

    @Override
    public Message getMessage() {
        Message msg = Message.obtain(null, getMessageType().getCode());
        Bundle bundle = new Bundle();
        // getBundle() is used instead of getMessage() because the parts travel as data, not as
        // Messages of their own. Their type codes and their arg1 and arg2 values are not sent.
        bundle.putBundle(Type.COMMAND_CONFIRMATION_MESSAGE_KEY, commandConfirmationMessage.getBundle());
        bundle.putBundle(Type.STATUS_UPDATE_MESSAGE_KEY, statusUpdateMessage.getBundle());
        msg.setData(bundle);
        return msg;
    }

    @Override
    Type getMessageType() {
        return Type.STATUS_UPDATE_WITH_COMMAND_CONFIRMATION;
    }

    @Override
    public String toString() {
        return super.toString() + "CommandConfirmationWithStatusUpdateMessage{ " + commandConfirmationMessage + " , " + statusUpdateMessage + " }";
    }
}
