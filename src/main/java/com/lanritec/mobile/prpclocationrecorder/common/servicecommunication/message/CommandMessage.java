/*
 * Asks the remote side to run a Command for one tracker. The command code goes in arg1 and the
 * callback id in arg2. replyTo carries the Messenger that should receive the answer, and parse
 * reads the same fields back.
 */
package com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message;

import android.os.Message;
import android.os.Messenger;

import com.lanritec.mobile.prpclocationrecorder.common.tracker.Command;

public class CommandMessage extends TrackerMessage {

    private final Command command;
    private final int callbackId;
    private final Messenger replyMessenger;

    public CommandMessage(String trackerId, Command command, int callbackId, Messenger replyMessenger) {
        super(trackerId);
        this.command = command;
        this.callbackId = callbackId;
        this.replyMessenger = replyMessenger;
    }

    public static CommandMessage parse(Message msg) {
        // Command.fromCode turns arg1 back into the command that getMessage wrote with getCode().
        return new CommandMessage(extractTrackerId(msg), Command.fromCode(msg.arg1), msg.arg2, msg.replyTo);
    }

    public int getCallbackId() {
        return callbackId;
    }

    public Command getCommand() {
        return command;
    }

    @Override
    public Message getMessage() {
        // No data bundle is set here; toMessage() adds the tracker id to the message's data.
        Message msg = Message.obtain(null, getMessageType().getCode(), command.getCode(), callbackId);
        msg.replyTo = replyMessenger;
        return msg;
    }

    @Override
    Type getMessageType() {
        return Type.COMMAND;
    }

    public Messenger getReplyMessenger() {
        return replyMessenger;
    }

    @Override
    public String toString() {
        return super.toString() + " CommandMessage{" +
                "command=" + command +
                ", callbackId=" + callbackId +
                ", replyMessenger=" + replyMessenger +
                '}';
    }
}
