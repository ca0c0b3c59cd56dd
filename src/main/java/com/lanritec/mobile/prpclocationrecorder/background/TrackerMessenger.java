/*
 * Turns TrackerManager outcomes into message objects and passes each to the injected
 * MessageSender, with one send per call. Plain confirmations carry a success flag, the tracker id
 * and the callback id; failures add a TrackerError. The combined methods wrap a confirmation and a
 * StatusUpdateMessage in one CommandConfirmationWithStatusUpdateMessage, so the client receives
 * both in a single message.
 */
package com.lanritec.mobile.prpclocationrecorder.background;

import com.lanritec.mobile.prpclocationrecorder.background.tracker.Tracker;
import com.lanritec.mobile.prpclocationrecorder.common.TrackerError;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageSender;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.CommandConfirmationMessage;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.CommandConfirmationWithStatusUpdateMessage;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.ConfigurationChangedMessage;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.StatusUpdateMessage;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TrackerMessenger {

    private final MessageSender sender;

    @Inject
    public TrackerMessenger(MessageSender sender) {
        this.sender = sender;
    }

    /**
     * Shared by both public combined variants; being private, it is reached only through overloads
     * that build both parts for the same tracker id.
     */
    private void sendCommandConfirmationWithStatusUpdate(String trackerId, CommandConfirmationMessage commandConfirmationMessage, StatusUpdateMessage statusUpdateMessage) {
        CommandConfirmationWithStatusUpdateMessage message = new CommandConfirmationWithStatusUpdateMessage(trackerId, commandConfirmationMessage, statusUpdateMessage);
        sender.send(message);
    }

    public void sendCommandConfirmation(int callbackId, String trackerId) {
        // true marks the command as succeeded; this form carries no error.
        CommandConfirmationMessage message = new CommandConfirmationMessage(trackerId, true, callbackId);
        sender.send(message);
    }

    public void sendCommandConfirmationFailure(int callbackId, String trackerId, TrackerError trackerError) {
        CommandConfirmationMessage message = new CommandConfirmationMessage(trackerId, false, callbackId, trackerError);
        sender.send(message);
    }

    public void sendCommandConfirmationFailureWithStatusUpdate(String trackerId, Tracker.Status status, int callbackId, TrackerError trackerError) {
        // The confirmation is marked failed and carries the error, while the status update has
        // none, so the error travels only in the confirmation part.
        CommandConfirmationMessage confirmationMessage = new CommandConfirmationMessage(trackerId, false, callbackId, trackerError);
        StatusUpdateMessage statusUpdateMessage = new StatusUpdateMessage(trackerId, status);
        sendCommandConfirmationWithStatusUpdate(trackerId, confirmationMessage, statusUpdateMessage);
    }

    public void sendCommandConfirmationWithStatusUpdate(String trackerId, Tracker.Status status, int callbackId) {
        CommandConfirmationMessage confirmationMessage = new CommandConfirmationMessage(trackerId, true, callbackId);
        StatusUpdateMessage statusUpdateMessage = new StatusUpdateMessage(trackerId, status);
        sendCommandConfirmationWithStatusUpdate(trackerId, confirmationMessage, statusUpdateMessage);
    }

    public void sendConfigurationChanged(String trackerId) {
        ConfigurationChangedMessage message = new ConfigurationChangedMessage(trackerId);
        sender.send(message);
    }

    /**
     * A standalone status report with an error, outside any command reply; status comes before
     * trackerId here, unlike the other methods.
     */
    public void sendStatusUpdate(Tracker.Status status, String trackerId, TrackerError trackerError) {
        StatusUpdateMessage statusUpdateMessage = new StatusUpdateMessage(trackerId, status, trackerError);
        sender.send(statusUpdateMessage);
    }
}
