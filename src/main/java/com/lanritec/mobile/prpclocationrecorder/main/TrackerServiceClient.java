/*
 * Passes JavaScript tracker requests to a background TrackerService and reports results back
 * through JSNotifiersManager callbacks and events. Public methods check a tracker's state in
 * TrackerStore, then either answer locally from the store or send a Command through the inner
 * TrackerServiceBridge. The bridge binds on construction, starts the service when a command needs
 * it, and queues commands until onServiceConnected has set up the sender. Calls may therefore
 * arrive before the service is connected. Replies come back through TrackerClientMessageReceiver,
 * which passes confirmations, status changes and configuration changes to JS, and stops the
 * service once no tracker is recording or paused.
 */
package com.lanritec.mobile.prpclocationrecorder.main;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.permission.PermissionRequestor;
import com.lanritec.mobile.prpcclientstore.PRPCClientStoreManagerService;
import com.lanritec.mobile.prpclocationrecorder.background.TrackerService;
import com.lanritec.mobile.prpclocationrecorder.background.tracker.Tracker;
import com.lanritec.mobile.prpclocationrecorder.common.TrackerError;
import com.lanritec.mobile.prpclocationrecorder.common.locationstorage.DbLocationsStorage;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageHandler;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageReceiver;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageSender;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.CommandConfirmationMessage;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.CommandConfirmationWithStatusUpdateMessage;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.CommandMessage;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.CommunicationInitMessage;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.ConfigurationChangedMessage;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.StatusUpdateMessage;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.message.TrackerMessage;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.Command;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.Configuration;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerDescription;
import com.lanritec.mobile.prpclocationrecorder.common.tracker.TrackerStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TrackerServiceClient
{
    private final Context context;
    private final TrackerStore trackerStore;
    private final DbLocationsStorage dbLocationsStorage;
    private final PermissionRequestor permissionRequestor;
    private final JSNotifiersManager jsNotifiersManager;
    private final PRPCClientStoreManagerService clientStoreManagerService;
    /**
     * The bridge is created in the constructor, so binding to the service begins as soon as this
     * singleton is built.
     */
    private final TrackerServiceBridge trackerServiceBridge;

    @Inject
    public TrackerServiceClient(Context context,
                                TrackerStore trackerStore,
                                DbLocationsStorage dbLocationsStorage,
                                PermissionRequestor permissionRequestor,
                                JSNotifiersManager jsNotifiersManager,
                                PRPCClientStoreManagerService clientStoreManagerService)
    {
        this.context = context;
        this.dbLocationsStorage = dbLocationsStorage;
        this.permissionRequestor = permissionRequestor;
        this.trackerStore = trackerStore;
        this.jsNotifiersManager = jsNotifiersManager;
        this.clientStoreManagerService = clientStoreManagerService;
        this.trackerServiceBridge = new TrackerServiceBridge();
    }

    /**
     * Shared path for pause, resume, stop and start. A command goes out only if the tracker exists
     * and Command.isAvailable accepts its stored status; otherwise the callback fails at once with
     * ILLEGAL_OPERATION and the service is left alone. When the service is not connected it is
     * started first, and the bridge queues the command until the connection is up.
     */
    private void sendCommand(String trackerId, int callbackId, Command command)
    {
        TrackerDescription trackerDescription = trackerStore.getTrackerDescription(trackerId);
        if (trackerDescription == null || !command.isAvailable(trackerDescription.getStatus()))
        {
            jsNotifiersManager.callCallback(callbackId, false, TrackerError.ILLEGAL_OPERATION.toBridgeFormat());
        }
        else
        {
            if (!trackerServiceBridge.isServiceConnected())
            {
                trackerServiceBridge.startService();
            }
            trackerServiceBridge.sendCommand(trackerId, callbackId, command);
        }
    }

    /**
     * Stores the new configuration and keeps the tracker's current status and id, so configuring
     * never changes a tracker's state. An unknown id is only logged, and no callback is made.
     */
    public void configure(String trackerId, Configuration configuration)
    {
        TrackerDescription trackerDescription = trackerStore.getTrackerDescription(trackerId);
        if (trackerDescription == null)
        {
            ALog.w("TrackerServiceClient", "Tracker configuration was not changed, because it does not " +
                    "exists in the database");
        }
        else
        {
            TrackerDescription newTrackerDescription = new TrackerDescription(configuration, trackerDescription
                    .getStatus(), trackerId);
            trackerStore.putTrackerDescription(newTrackerDescription);
            if (trackerServiceBridge.isServiceConnected())
            {
                // The command is sent with callback id -1, so no JS callback is tied to it.
                trackerServiceBridge.sendCommand(trackerId, -1, Command.CONFIGURE);
            }
            else
            {
                // With no connected service there is nowhere to forward the change, so JS is told
                // about it directly from the new description.
                jsNotifiersManager.notifyConfigurationChanged(newTrackerDescription);
            }
        }
    }

    /**
     * Returns every stored tracker as a map from tracker id to its bridge form. An empty store
     * gives a successful callback with an empty map, and a repeated id keeps only the last
     * description.
     */
    public void getAllTrackers(int callbackId)
    {
        List<TrackerDescription> trackerDescriptions = trackerStore.getAllTrackers();
        Map<String, Map<String, Object>> result = new HashMap();
        for (TrackerDescription trackerDescription : trackerDescriptions)
        {
            result.put(trackerDescription.getTrackerId(), trackerDescription.toBridgeFormat());
        }
        jsNotifiersManager.callCallback(callbackId, true, result);
    }

    /**
     * Never fails. An unknown id is created on the spot as a STOPPED tracker with a default
     * Configuration and saved, so later calls such as start find it in the store.
     */
    public void getTracker(String trackerId, int callbackId)
    {
        TrackerDescription trackerDescription = trackerStore.getTrackerDescription(trackerId);
        if (trackerDescription == null)
        {
            trackerDescription = new TrackerDescription(new Configuration(), Tracker.Status.STOPPED, trackerId);
            trackerStore.putTrackerDescription(trackerDescription);
        }
        jsNotifiersManager.callCallback(callbackId, true, trackerDescription.toBridgeFormat());
    }

    /**
     * When connected, the service carries out the invalidation and confirms it through its own
     * reply. Otherwise the tracker entry and its location database are removed here, the callback
     * succeeds with null, and an INVALIDATED status event is sent. An id that is not in the store
     * fails with ILLEGAL_OPERATION.
     */
    public void invalidate(String trackerId, int callbackId)
    {
        if (trackerServiceBridge.isServiceConnected())
        {
            trackerServiceBridge.sendCommand(trackerId, callbackId, Command.INVALIDATE);
        }
        else if (trackerStore.getTrackerDescription(trackerId) != null)
        {
            trackerStore.deleteTracker(trackerId);
            dbLocationsStorage.deleteDatabase(trackerId);
            jsNotifiersManager.callCallback(callbackId, true, null);
            jsNotifiersManager.notifyStatusChanged(new StatusUpdateMessage(trackerId, Tracker.Status.INVALIDATED));
        }
        else
        {
            jsNotifiersManager.callCallback(callbackId, false, TrackerError.ILLEGAL_OPERATION.toBridgeFormat());
        }
    }

    /**
     * Each tracker is invalidated with callback id -1, so no JS callback is expected for any
     * single tracker.
     */
    public void invalidateAll()
    {
        for (TrackerDescription trackerDescription : trackerStore.getAllTrackers())
        {
            invalidate(trackerDescription.getTrackerId(), -1);
        }
    }

    public void pause(String trackerId, int callbackId)
    {
        sendCommand(trackerId, callbackId, Command.PAUSE);
    }

    public void resume(String trackerId, int callbackId)
    {
        sendCommand(trackerId, callbackId, Command.RESUME);
    }

    /**
     * Checks run in order: location permissions, then client store configuration, then the shared
     * command path, which can still reject an unknown tracker or a status that does not allow
     * START. For example, with permissions granted but the client store not configured, the
     * callback fails with CLIENT_STORE_ERROR and no service is started.
     */
    public void start(String trackerId, int callbackId)
    {
        if (!permissionRequestor.requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
        {
            ALog.d("TrackerServiceClient", "Permissions for geolocation denied.");
            jsNotifiersManager.callCallback(callbackId, false, TrackerError.PERMISSION_ERROR.toBridgeFormat());
        }
        else if (!clientStoreManagerService.checkIfConfigured())
        {
            ALog.w("TrackerServiceClient", "ClientStore is not configured yet. Unable to start tracker.");
            jsNotifiersManager.callCallback(callbackId, false, TrackerError.CLIENT_STORE_ERROR.toBridgeFormat());
        }
        else
            sendCommand(trackerId, callbackId, Command.START);
    }

    public void stop(String trackerId, int callbackId)
    {
        sendCommand(trackerId, callbackId, Command.STOP);
    }

    /**
     * Connection state of the bridge: BOUNDED right after the first bind, CONNECTING after
     * startService, CONNECTED after onServiceConnected, and DISCONNECTED after a lost connection
     * or stopService.
     */
    private enum ServiceConnectionStatus
    {
        BOUNDED, CONNECTING, CONNECTED, DISCONNECTED
    }

    private class TrackerServiceBridge implements ServiceConnection
    {
        private final Messenger localMessenger;
        /**
         * Commands waiting for the connection. Each one sends through sender, so none may run
         * before onServiceConnected has assigned it.
         */
        private final Queue<Runnable> pendingActions;

        private MessageSender sender;
        private ServiceConnectionStatus serviceConnectionStatus;

        TrackerServiceBridge()
        {
            super();
            this.serviceConnectionStatus = ServiceConnectionStatus.BOUNDED;
            // Replies from the service arrive on this messenger and go to
            // TrackerClientMessageReceiver. The same messenger is handed to the service in the
            // init message and in every command.
            this.localMessenger = new Messenger(new MessageHandler(new TrackerClientMessageReceiver()));
            this.pendingActions = new ConcurrentLinkedQueue();
            // Bind without auto-create; the service is started explicitly in startService()
            context.getApplicationContext().bindService(getServiceIntent(), this, 224);
        }

        private Intent getServiceIntent()
        {
            return new Intent(context, TrackerService.class);
        }

        /**
         * Drains the queue in FIFO order, so commands reach the service in the order they were
         * issued.
         */
        private void performPendingActions()
        {
            ALog.d("TrackerServiceClient", "Performing pending actions after service connected");
            while (!pendingActions.isEmpty())
            {
                Runnable pendingAction = pendingActions.poll();
                pendingAction.run();
            }
        }

        boolean isServiceConnected()
        {
            return serviceConnectionStatus == ServiceConnectionStatus.CONNECTED;
        }

        /**
         * The init message goes out before any queued command, so the service already holds the
         * reply messenger when the commands arrive. This method shares its lock with sendCommand,
         * so no command can be queued between the status change and the drain and then be left
         * waiting.
         */
        @Override
        public synchronized void onServiceConnected(ComponentName name, IBinder binder)
        {
            ALog.d("TrackerServiceClient", "Tracker service connected");
            serviceConnectionStatus = ServiceConnectionStatus.CONNECTED;
            Messenger remoteMessenger = new Messenger(binder);
            sender = new MessageSender(remoteMessenger);
            sender.send(new CommunicationInitMessage(localMessenger));
            performPendingActions();

        }

        /**
         * Every outstanding JS callback fails with CONNECTION_TO_SERVICE_BROKEN. The DISCONNECTED
         * state makes the next startService bind again.
         */
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            ALog.d("TrackerServiceClient", "Tracker service disconnected, connection to the service has been lost");
            serviceConnectionStatus = ServiceConnectionStatus.DISCONNECTED;
            jsNotifiersManager.failAllCallbacks(TrackerError.CONNECTION_TO_SERVICE_BROKEN);
        }

        /**
         * The check and the enqueue happen under the same lock as onServiceConnected. A command is
         * therefore either sent now or already in the queue before the queue is drained.
         */
        synchronized void sendCommand(String trackerId, int callbackId, Command command)
        {
            final TrackerMessage message = new CommandMessage(trackerId, command, callbackId, localMessenger);
            if (isServiceConnected())
            {
                sender.send(message);
            }
            else
            {
                pendingActions.offer(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        sender.send(message);
                    }
                });
            }
        }

        /**
         * From DISCONNECTED the service is bound again, then execution falls through to the
         * BOUNDED case, which starts the service and moves to CONNECTING. In CONNECTING or
         * CONNECTED nothing happens, so repeated calls before onServiceConnected start nothing
         * more.
         */
        void startService()
        {
            switch (serviceConnectionStatus)
            {
                case DISCONNECTED:
                    context.getApplicationContext().bindService(getServiceIntent(), this, 224);
                case BOUNDED:
                    context.getApplicationContext().startService(getServiceIntent());
                    serviceConnectionStatus = ServiceConnectionStatus.CONNECTING;
                    break;
                default:
                    break;
            }
            ALog.d("TrackerServiceClient", "Tracker service has been already started, connection status: " +
                    serviceConnectionStatus);
        }

        /**
         * CONNECTING and CONNECTED fall through: the service is stopped, then unbound, and the
         * state becomes DISCONNECTED. From BOUNDED it is only unbound, and from DISCONNECTED
         * nothing is done. A later command rebinds through startService.
         */
        void stopService()
        {
            switch (serviceConnectionStatus)
            {
                case CONNECTING:
                case CONNECTED:
                    context.getApplicationContext().stopService(getServiceIntent());
                case BOUNDED:
                    context.getApplicationContext().unbindService(this);
                    serviceConnectionStatus = ServiceConnectionStatus.DISCONNECTED;
                    ALog.d("TrackerServiceClient", "Tracker service disconnected");
                    break;
                default:
                    break;
            }
            ALog.d("TrackerServiceClient", "Tracker service is already disconnected, connection status: " +
                    serviceConnectionStatus);
        }
    }

    private class TrackerClientMessageReceiver implements MessageReceiver
    {
        /**
         * True when at least one stored tracker is RECORDING or PAUSED, and false for an empty
         * store.
         */
        private boolean activeRecorderExists()
        {
            boolean isActiveRecorder = false;
            for (TrackerDescription trackerDescription : trackerStore.getAllTrackers())
            {
                if (trackerDescription.getStatus() == Tracker.Status.RECORDING || trackerDescription.getStatus() == Tracker.Status.PAUSED)
                {
                    isActiveRecorder = true;
                    break;
                }
            }
            return isActiveRecorder;
        }

        /**
         * The event data comes from TrackerStore, not from the message, so JS receives the stored
         * description. A tracker that is missing from the store produces no event.
         */
        private void sendConfigurationChangedToJS(Message message)
        {
            ConfigurationChangedMessage configurationChangedMessage = ConfigurationChangedMessage.parse(message);
            ALog.d("TrackerServiceClient", "Configuration changed for tracker: " + configurationChangedMessage);
            TrackerDescription trackerDescription = trackerStore.getTrackerDescription(configurationChangedMessage.getTrackerId());
            if (trackerDescription != null)
            {
                jsNotifiersManager.notifyConfigurationChanged(trackerDescription);
            }
            else
            {
                ALog.d("TrackerServiceClient", "Tracker has been invalidated in meantime, not calling onConfigurationChanged event");
            }
        }

        /**
         * The status event is sent before the command callback, so JS sees the new status by the
         * time the callback runs.
         */
        private void sendConfirmationAndStatusUpdateToJs(Message message)
        {
            CommandConfirmationWithStatusUpdateMessage messageWithConfirmationAndStatus = CommandConfirmationWithStatusUpdateMessage
                    .parse(message);
            sendStatusUpdateToJS(messageWithConfirmationAndStatus.statusUpdateMessage);
            sendConfirmationToJS(messageWithConfirmationAndStatus.commandConfirmationMessage);
        }

        private void sendConfirmationToJS(CommandConfirmationMessage commandConfirmationMessage)
        {

            ALog.d("TrackerServiceClient", "Command confirmation: " + commandConfirmationMessage);
            jsNotifiersManager.callCallback(commandConfirmationMessage);
        }

        private void sendStatusUpdateToJS(StatusUpdateMessage statusUpdateMessage)
        {
            ALog.d("TrackerServiceClient", "Status update: " + statusUpdateMessage);
            jsNotifiersManager.notifyStatusChanged(statusUpdateMessage);
        }

        @Override
        public void handleMessage(Message message)
        {
            // message.what carries the type code that TrackerMessage.Type maps to one of the cases
            // below.
            TrackerMessage.Type messageType = TrackerMessage.Type.fromCode(message.what);
            switch (messageType)
            {
                case COMMAND_CONFIRMATION:
                    sendConfirmationToJS(CommandConfirmationMessage.parse(message));
                    break;
                case STATUS_UPDATE:
                    sendStatusUpdateToJS(StatusUpdateMessage.parse(message));
                    break;
                case CONFIGURATION_CHANGED:
                    sendConfigurationChangedToJS(message);
                    break;
                case STATUS_UPDATE_WITH_COMMAND_CONFIRMATION:
                    // Example: after STOP of the only recording tracker, if the store then shows
                    // no tracker RECORDING or PAUSED, the service is stopped and unbound before
                    // the confirmation reaches JS. With another tracker still paused, the service
                    // keeps running.
                    if (!activeRecorderExists())
                    {
                        trackerServiceBridge.stopService();
                    }
                    sendConfirmationAndStatusUpdateToJs(message);
                    break;
                default:
                    ALog.w("TrackerServiceClient", "Incorrect message type");
            }
        }
    }
}
