package com.lanritec.mobile.prpcclientstore;

import android.net.Uri;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.ContainerSettings;
import com.lanritec.mobile.RemoteApplicationSettings;
import com.lanritec.mobile.accountmanager.AccountManagerEvent;
import com.lanritec.mobile.accountmanager.AccountManagerException;
import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.prpcclientstore.control.ControlManager;
import com.lanritec.mobile.prpcclientstore.control.ServiceRequester;
import com.lanritec.mobile.prpcclientstore.control.Status;
import com.lanritec.mobile.prpcclientstore.control.SyncConfiguration;
import com.lanritec.mobile.prpcclientstore.control.SynchronizationController;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.BatchRunner;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.AddActionData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.BatchOperationData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.storage.ReplicationReporter;
import com.lanritec.mobile.prpcclientstore.httpstoreandforward.data.Action;
import com.lanritec.mobile.prpcclientstore.inactivitytimeout.InactivityTimeout;
import com.lanritec.mobile.prpcclientstore.propertychange.ClientStoreReader;
import com.lanritec.mobile.prpcclientstore.propertychange.PropertyChangeManager;
import com.lanritec.mobile.prpcclientstore.propertychange.ReadLogPropertyChangeListener;
import com.lanritec.mobile.prpcclientstore.propertychange.RegisteredProperty;
import com.lanritec.mobile.prpcclientstore.propertychange.RegisteredPropertyFactory;
import com.lanritec.mobile.prpcclientstore.requestorpassivation.LogOutAccountManagerListener;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;
import com.lanritec.mobile.utils.log.PerformanceTimeLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Singleton
public class PRPCClientStoreManagerService
{
    private static final String LOG_TAG = "PRPCClientStoreManagerService";

    AccountManagerService accountManager;

    SynchronizationController controller;

    ClientStoreReader reader;

    IStorageService storageService;

    BatchRunner batchRunner;

    InactivityTimeout inactivityTimeout;

    RegisteredPropertyFactory propertyFactory;

    ReadLogPropertyChangeListener logPropertyChangeListener;

    String synchronizationUrl;
    String binaryServiceUrl;
    boolean compressRequest;

    private int version = 1;

    private LastEvent lastEvent;

    private ReplicationError lastError;

    private final List<PRPCClientStoreListener> listeners;

    private List<String> configuredReportChangesForTypes;

    private Set<String> externalReportChangesForTypes;

    private ReplicationReporter reporter;

    private ExecutorService batchQueuedExecutor;

    private final PropertyChangeManager propertyChangeManager;

    FileStorageManager fileStorageManager;

    @Inject
    LogOutAccountManagerListener logOutAccountManagerListener;

    AccountStorageManager accountStorageManager;

    /**
     * Hands controller operations and action-added notifications to the batch runner without
     * exposing the service itself.
     */
    private class SynchronizationServiceRequester implements ServiceRequester
    {
        public void stopUploadProcess()
        {
            controller.stopUploading();
        }

        public void fireOnActionAddedEvent()
        {
            PRPCClientStoreManagerService.this.fireOnActionAddedEvent();
        }

        @Override
        public void stopUploadingBinaryItem(String item_id)
        {
            controller.stopUploadingBinaryItem(item_id);
        }
    }

    /**
     * Receives synchronization outcomes from the controller and turns them into state changes and
     * listener events.
     */
    private class PRPCClientStoreControlManager implements ControlManager
    {
        public void onSucceed()
        {
            PerformanceTimeLogger.logTime(LOG_TAG, "ClientStore synchronization end");
            ALog.i(LOG_TAG, "ClientStore synchronization completed successfully.");
            // The account timestamp is updated before listeners are notified, so they see the new
            // value.
            updateLastSynchronizationTimestamp();
            setState(null, LastEvent.SUCCEEDED);
            fireEvent(false);
        }

        public void onFailure(final ErrorCode code, final String message)
        {
            PerformanceTimeLogger.logTime(LOG_TAG, "ClientStore synchronization failure.");
            ALog.e(LOG_TAG, "ClientStore synchronization failure: ErrorCode ["+code.toString()+"], Message: "+message);
            // The failure state is recorded and listeners are notified only inside the analytics
            // callback. Until onFinished runs, the status still shows the previous lastEvent and
            // lastError.
            PRPCClientStoreAnalytics.sendAnalyticsData(code, message, controller, new OnFinishedCallback()
            {
                @Override
                public void onFinished()
                {
                    setState(new ReplicationError(code, message), LastEvent.FAILED);
                    fireEvent(false);
                }
            });
        }

        @Override
        public void onAborted()
        {
            // An aborted run is restarted at once in silent mode, so listeners get no STARTED
            // event or zero-progress event for the restart. Only the final success or failure
            // event from the restarted run reaches them.
            PRPCClientStoreManagerService.this.start(true);
        }

        public void fireProgressEvent(double percent, int replicationType)
        {
            PRPCClientStoreManagerService.this.fireProgressEvent(percent, replicationType);
        }
    }

    public interface OnFinishedCallback
    {
        public void onFinished();
    }

    public enum LastEvent
    {
        NONE,
        STARTED,
        STOPPED,
        SUCCEEDED,
        FAILED,
        SERVER_RESPONSE_RECEIVED;
    }

    /**
     * Immutable pair of error code and message that is reported in SyncStatus.
     */
    public static class ReplicationError
    {
        public final ErrorCode code;
        public final String message;

        public ReplicationError(ErrorCode code, String message)
        {
            this.code = code;
            this.message = message;
        }
    }

    @Inject
    public PRPCClientStoreManagerService(
            AccountManagerService accountManager,
            SynchronizationController controller,
            ClientStoreReader reader,
            IStorageService storageService,
            BatchRunner batchRunner,
            InactivityTimeout inactivityTimeout,
            RegisteredPropertyFactory propertyFactory,
            ReadLogPropertyChangeListener logPropertyChangeListener,
            FileStorageManager fileStorageManager,
            AccountStorageManager accountStorageManager
    )
    {
        this.accountManager = accountManager;
        this.controller = controller;
        this.reader = reader;
        this.storageService = storageService;
        this.batchRunner = batchRunner;
        this.inactivityTimeout = inactivityTimeout;
        this.propertyFactory = propertyFactory;
        this.logPropertyChangeListener = logPropertyChangeListener;
        listeners = new ArrayList<>();
        // Externally added report types survive reconfiguration. Only
        // configuredReportChangesForTypes is replaced by configure.
        externalReportChangesForTypes = new HashSet<>();
        propertyChangeManager = new PropertyChangeManager(this, reader);
        this.fileStorageManager = fileStorageManager;
        this.accountStorageManager = accountStorageManager;
        setUp();
    }

    private void addAccessGroupAndPortalParams()
    {
        // Parameters are added only when both URLs are set. If either one is null, neither URL is
        // changed.
        if (synchronizationUrl != null && binaryServiceUrl != null)
        {
            RemoteApplicationSettings remoteApplicationSettings = ContainerSettings.getRemoteApplicationSettings();
            String portal = null, accessGroup = null;
            if (remoteApplicationSettings != null)
            {
                accessGroup = remoteApplicationSettings.getAccessGroupName();
                portal = remoteApplicationSettings.getPortal();
            }
            Uri triggerUriObj = Uri.parse(synchronizationUrl);
            Uri binaryUriObj = Uri.parse(binaryServiceUrl);
            Uri.Builder triggerUriBuilder = triggerUriObj.buildUpon();
            Uri.Builder binaryUriBuilder = binaryUriObj.buildUpon();

            // Each parameter is appended to both URLs, so the synchronization service and the
            // binary service receive the same portal and access group. A null value leaves that
            // parameter out entirely.
            if (portal != null)
            {
                triggerUriBuilder.appendQueryParameter(
                        "portal", portal);
                binaryUriBuilder.appendQueryParameter(
                        "portal", portal);
            }
            if (accessGroup != null)
            {
                triggerUriBuilder.appendQueryParameter(
                        "AccessGroupName", accessGroup);
                binaryUriBuilder.appendQueryParameter(
                        "AccessGroupName", accessGroup);
            }

            synchronizationUrl = triggerUriBuilder.build().toString();
            binaryServiceUrl = binaryUriBuilder.build().toString();
        }
    }

    synchronized private boolean assertThatConfigured()
    {
        if (synchronizationUrl == null)
        {
            // An existing NOT_CONFIGURED error is kept as it is. This preserves the more specific
            // message that configure stored when it cleared the URL, instead of replacing it with
            // this generic one.
            if (lastError == null || lastError.code != ErrorCode.NOT_CONFIGURED)
                lastError = new ReplicationError(ErrorCode.NOT_CONFIGURED,
                        "ClientStore synchronization not configured. Not all attributes set.");
            lastEvent = LastEvent.FAILED;
            fireEvent(false);
            return false;
        }
        else
            return true;
    }

    private void deleteOrphanFiles()
    {
        try
        {
            int count = storageService.removeOrphanPhysicalFiles();
            ALog.i(LOG_TAG, count+" orphan files were removed");
        }
        catch(ProcessingException e)
        {
            ALog.e(LOG_TAG, "Could not check for orphan files: ", e);
        }
    }

    private String[] getReportedTypes()
    {
        Set<String> allReportedTypes = new HashSet<String>();
        //add all types that are configured in the configuration
        if (configuredReportChangesForTypes != null)
            allReportedTypes.addAll(configuredReportChangesForTypes);
        //add all types registered through addReportedType
        allReportedTypes.addAll(externalReportChangesForTypes);
        // Types are merged into a set, so a type that is both configured and added through
        // addReportedType is reported once. The order of the resulting array is not defined.
        return allReportedTypes.toArray(new String[allReportedTypes.size()]);
    }

    synchronized private SyncStatus getSyncStatus(boolean light)
    {
        SyncStatus.SyncStatusBuilder builder = new SyncStatus.SyncStatusBuilder();
        builder.setIsBusy(controller.getStatus() != Status.IDLE);

        if (!light)
        {
            builder.setEvent(lastEvent);
            // Item counts and custom-table changes come from the reporter of the last run, and
            // they are reported only after a successful run.
            if (lastEvent == LastEvent.SUCCEEDED) {
                builder.setUpsertedItems(reporter.getUpsertedItems());
                builder.setDeletedItems(reporter.getDeletedItems());
                builder.setModifiedCustomTables(reporter.getModifiedCustomTables());
                builder.setWasFullSync(reporter.wasFullSync());
            }
        }

        if (lastError != null)
        {
            builder.setHasError(true);
            // Error codes are exposed as ordinals. Reordering ErrorCode changes the numbers that
            // listeners and exception callers see.
            builder.setLastErrorCode(lastError.code.ordinal());
            builder.setLastErrorMessage(lastError.message);
        }

        return builder.build();
    }

    private void registerAccountManagerListener(String logoutUrl){
        // A null or empty logout URL means no listener is registered, so logout never calls the
        // service.
        if (logoutUrl == null || logoutUrl.isEmpty()) {
            ALog.w(LOG_TAG, "Logout url not provided, logout service will not be called after logout.");
            return;
        }
        logOutAccountManagerListener.init(accountManager, logoutUrl);
        accountManager.addListener(logOutAccountManagerListener);
    }

    synchronized private void setState(ReplicationError error, LastEvent event)
    {
        lastError = error;
        lastEvent = event;
    }

    private void setUp()
    {
        controller.setManager(new PRPCClientStoreControlManager());
        // A new service reports SUCCEEDED as its initial last event.
        lastEvent = LastEvent.SUCCEEDED;
        // A single-thread executor runs batches one at a time, in the order they were submitted,
        // off the caller's thread. Result listeners are called on that worker thread.
        batchQueuedExecutor = Executors.newSingleThreadExecutor();
        // The operator log timestamp property is watched from construction onward, and
        // logPropertyChangeListener is notified when it changes.
        RegisteredProperty logLevelProperty = propertyFactory.getProperty("SYSTEMPAGE",
                "Data-Admin-Operator-ID!OperatorID", "pyMobileLogRequestLastTimestamp",
                logPropertyChangeListener);
        propertyChangeManager.registerProperty(logLevelProperty);

        // EventBus throws when the same subscriber is registered twice, so registration is
        // guarded. The same check in registerForEvents lets the service register again after
        // onEvent has unregistered it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void startInactivityTimeout(PRPCClientStoreConfiguration configuration)
    {
        inactivityTimeout.start(accountManager.getCurrentAccountIdentifier(), configuration.getSessionTimeout(),
                configuration.isContinueOldSession());
    }

    private void updateLastSynchronizationTimestamp()
    {
        try
        {
            accountManager.setField("lastSynchronizationTimestamp", String.valueOf(System.currentTimeMillis()), false);
        } catch (AccountManagerException e)
        {
            ALog.e(LOG_TAG, "Failed to update the 'lastSynchronizationTimestamp' in AccountManager", e);
        }
    }

    private boolean validateAction(Action action)
    {
        return action != null && action.getData() != null && action.getMetadata() != null && validateActionFlags(action);
    }

    private boolean validateActionFlags(Action action)
    {
        return action.isNegligible() != null && action.isLax() != null && action.isSilent() != null;
    }

    /**
     * Adds action to ClientStore action queue. Action queue is the list of actions saved in a local storage
     * that are in the state "as to be executed on the server".
     * After adding an action to the queue a synchronization with the server is not triggered.
     *
     * @param action {@link Action} object containing all necessary information to prepare and execute it on the server.
     * @return return key ID of added action
     * @throws PRPCClientStoreException in case of illegal arguments or storage errors
     * */
    public synchronized int addAction(Action action) throws PRPCClientStoreException
    {
        List<Object> result;
        if (!validateAction(action))
        {
            ALog.e(LOG_TAG, "Failed to add action to the queue due to illegal arguments.");
            throw new PRPCClientStoreException(ErrorCode.ILLEGAL_ARGUMENTS.ordinal(),
                    "Failed to add action to the queue due to illegal arguments.");
        }
        List<BatchOperationData> batchOperations = new ArrayList<>();
        AddActionData addActionData = new AddActionData(action.getMetadata(), action.getData());
        addActionData.setSilent(action.isSilent());
        addActionData.setLax(action.isLax());
        addActionData.setNegligible(action.isNegligible());
        batchOperations.add(addActionData);

        try {
            result = storageService.executeBatch(batchOperations, true);
        }
        catch (SQLStorageException e)
        {
            ALog.e(LOG_TAG, "Unable to add Action to the queue. ", e);
            throw new PRPCClientStoreException(ErrorCode.CLIENT_DB_FAILURE.ordinal(),
                    "Failed to add action to the queue due to DB error. "+e.getMessage(), e);
        }
        try
        {
            // Negligible actions do not create the queue-not-empty marker file. A failure to
            // create the marker is only logged, because the action has already been stored.
            if(!addActionData.isNegligible())
                storageService.createQueueNotEmptyFile();
        }
        catch (SQLStorageException e)
        {
            ALog.w(LOG_TAG, "Unable create FileEmptyFile. ", e);
        }
        // Listeners are notified on every successful add, whether or not the marker file was
        // created.
        fireOnActionAddedEvent();
        // The single add operation yields one result, and it is the key ID of the stored action.
        return (Integer) result.get(0);
    }

    public void addListener(PRPCClientStoreListener listener)
    {
        synchronized (listeners)
        {
            listeners.add(listener);
        }
    }

    public synchronized void addReportedType(String type)
    {
        externalReportChangesForTypes.add(type);
    }

    /**
     * Runs a set of operations on a background executor without adding them to the action queue
     * and passes the result to the given listener.
     * @param batchOperations {@link List<BatchOperationData>} list of operations (executed in order they are supplied)
     * @param resultListener receives the result or the failure
     * */
    public synchronized void batchExecute(final List<BatchOperationData> batchOperations,
                                             final BatchResultListener resultListener)
    {
        // The batch is only queued here. Because this method returns before the batch runs, errors
        // reach the caller only through resultListener.
        registerForEvents();
        class BatchRunnable implements Runnable
        {
            public void run()
            {
                try {
                    resultListener.onResult(batchRunner.runBatch(batchOperations,
                            new SynchronizationServiceRequester()));
                } catch (ProcessingException e) {
                    ALog.e(LOG_TAG, "Failed to batch execute due to storage error", e);
                    resultListener.onFailure(ErrorCode.CLIENT_DB_FAILURE.ordinal(), e.getMessage());
                }
            }
        }

        batchQueuedExecutor.execute(new BatchRunnable());
    }

    /**
     * Changes state (active/inactive) of the action queue for uploading to the server.
     * Making the queue inactive stops the running upload.
     * @param state boolean flag parameter. If <i>true</i>, the action queue is allowed for uploading. If <i>false</i>, the action queue is not allowed for uploading.
     * @throws PRPCClientStoreException in case the state could not be stored
     *
     * */
    public synchronized void changeFileForwardingState(boolean state) throws PRPCClientStoreException
    {
        registerForEvents();
        try
        {
            accountStorageManager.changeFileForwardingState(state);
        } catch (AccountManagerException e)
        {
            ALog.e(LOG_TAG, "Failed to change file forwarding state", e);
            throw new PRPCClientStoreException(ErrorCode.CLIENT_DB_FAILURE.ordinal(), e.getMessage(), e);
        }
        // Only disabling forwarding stops a running upload. Enabling forwarding does not start a
        // new one.
        if(!state)
        {
            SynchronizationServiceRequester requester = new SynchronizationServiceRequester();
            requester.stopUploadProcess();
        }
    }

    synchronized public boolean checkIfConfigured()
    {
        return synchronizationUrl != null;
    }

    /**
     * Checks if a session is expired.
     * Session can be expired if session timeout was set in
     * {@link #configure(PRPCClientStoreConfiguration) configuration} data.
     * If it is not expired, the last activity timestamp is updated.
     * @return true if the inactivity timeout has passed
     * */
    public boolean checkInactivityTimeoutPassed()
    {
        // The timestamp is refreshed only while the session is still valid. An expired session
        // stays expired on later checks.
        boolean timeoutPassed = inactivityTimeout.timeoutPassed();
        if(!timeoutPassed)
            inactivityTimeout.updateLastActivityTimestamp();
        return timeoutPassed;
    }

    public synchronized void clearActions() throws PRPCClientStoreException
    {
        registerForEvents();
        if (controller.getStatus() != Status.IDLE)
            throw new PRPCClientStoreException(ErrorCode.ALREADY_STARTED.ordinal(), "Action queue cannot be cleared during synchronization");
        try
        {
            storageService.clearActions();
        }
        catch (SQLStorageException e)
        {
            ALog.e(LOG_TAG, "Failed to clear action queue due to DB error", e);
            throw new PRPCClientStoreException(ErrorCode.ALREADY_STARTED.ordinal(), "Action queue cannot be cleared during synchronization");
        }
    }

    /**
     * clears all replication data that is stored locally on client.
     * @throws PRPCClientStoreException if clear items is called for synchronizing ClientStore, the action queue is not empty or storage error
     * */
    public synchronized void clearItems() throws PRPCClientStoreException
    {
        registerForEvents();
        // Clearing items is refused only while the status is REPLICATING or PREPARING. Any other
        // non-idle status is allowed here, unlike clearActions, which requires IDLE.
        if(controller.getStatus() == Status.REPLICATING || controller.getStatus() == Status.PREPARING){
            ALog.d(LOG_TAG, "Local storage cannot be cleared during synchronization");
            throw new PRPCClientStoreException(ErrorCode.ALREADY_STARTED.ordinal(),
                    "Local storage cannot be cleared during synchronization");
        }

        try
        {
            // Stored data may be cleared only when no actions remain to be forwarded, so queued
            // actions are never left pointing at removed items.
            int actionsCount = storageService.getAllNotForwardedItemsCount(false, true);
            if (actionsCount != 0)
                throw new PRPCClientStoreException(ErrorCode.INTERNAL.ordinal(),
                        "Cannot clear synchronization items when action queue is not empty.");

            storageService.clearStorage();
        }
        catch (SQLStorageException e)
        {
            ALog.e(LOG_TAG, "Failed to clear items due to DB error", e);
            throw new PRPCClientStoreException(ErrorCode.CLIENT_DB_FAILURE.ordinal(), e.getMessage());
        }
    }

    synchronized public void configure(PRPCClientStoreConfiguration configuration)
    {
        String error = null;

        registerForEvents();
        ALog.i(LOG_TAG, "ClientStore configuration.");

        if (configuration != null)
        {
            registerAccountManagerListener(configuration.getLogoutServiceUrl());

            synchronizationUrl = configuration.getSynchronizationUrl();
            binaryServiceUrl = configuration.getBinaryServiceUrl();
            compressRequest = configuration.isCompressRequest();

            // This must run after both URLs are read from the configuration. Each configure call
            // reads fresh URLs, so the portal and AccessGroupName parameters are appended once per
            // configure rather than piling up.
            addAccessGroupAndPortalParams();

            configuredReportChangesForTypes = configuration.getReportChangesForTypes();
            version = configuration.getVersion();

            deleteOrphanFiles();
            startInactivityTimeout(configuration);

            try
            {
                new URL(synchronizationUrl);
            }
            catch (MalformedURLException e)
            {
                error = "Provided triggerUrl is not valid. ";
            }

            if (!configuration.validateProtocolCompatibility())
                error = "This Client does not support protocol version = " + configuration.getVersion() + ". Please update Client to the newest version !";
        }
        else
            error = "The provided configuration object is null. ";

        if (error != null)
        {
            // Clearing synchronizationUrl puts the service back into the unconfigured state. After
            // that, checkIfConfigured returns false and start and stop fail with NOT_CONFIGURED.
            // The logout listener, orphan-file cleanup and inactivity timeout set up above have
            // already run by this point and are not undone.
            synchronizationUrl = null;
            error = error + "ClientStore configuration cleared.";
            ALog.w(LOG_TAG, error);
            lastError = new ReplicationError(ErrorCode.NOT_CONFIGURED, error);
        }
    }

    /**
     * Returns sizes of provided tables list.
     * */
    public List<Integer> customTableSizes(List<String> tableList) throws PRPCClientStoreException
    {
        registerForEvents();
        try {
            return storageService.customTableSizes(tableList);
        } catch (SQLStorageException e) {
            ALog.e(LOG_TAG, "Failed to get custom table sizes", e);
            throw new PRPCClientStoreException(ErrorCode.CLIENT_DB_FAILURE.ordinal(), e.getMessage(), e);
        }
    }

    /**
     * Fires to all listeners status event with {@link LastEvent}, informing them about current
     * synchronization state or last previous synchronization active
     * */
    public void fireEvent(boolean light)
    {
        // The status is built once, before the listeners lock is taken, because getSyncStatus is
        // synchronized. The same object is passed to every listener.
        SyncStatus status = getSyncStatus(light);
        synchronized (listeners)
        {
            for (PRPCClientStoreListener listener:listeners)
                listener.onFireStatusEvent(light, status);
        }
    }

    public void fireOnActionAddedEvent()
    {
        synchronized (listeners)
        {
            for (PRPCClientStoreListener listener:listeners)
                listener.onFireOnActionAddedEvent();
        }
    }

    public void fireProgressEvent(double percent, int replicationType)
    {
        synchronized (listeners)
        {
            for (PRPCClientStoreListener listener:listeners)
                listener.onFireProgressEvent(percent, replicationType);
        }
    }

    /**
     * Gets state (active/inactive) of the action queue for uploading.
     * Returns current state of the property that allows uploading action to the server
     * @return boolean flag. If <i>true</i>, the action queue is allowed for uploading.
     * */
    public synchronized boolean getFileForwardingState()
    {
        registerForEvents();
        return accountStorageManager.getFileForwardingState();
    }

    /**
     * Fires {@link PRPCClientStoreListener#onFireStatusEvent(boolean, SyncStatus) onFireStatusEvent}
     * callback with the current light synchronization status on the given listener only.
     * @param listener listener that receives the status
     * */
    synchronized public void getStatus(PRPCClientStoreListener listener)
    {
        // Only the given listener is notified, and with light status, so the last event and item
        // counts are not included.
        listener.onFireStatusEvent(true, getSyncStatus(true));
    }

    /**
     * Returns HTTP Maps replication protocol version.
     * */
    public int getVersion()
    {
        return version;
    }

    /**
     * Stops replication and resets the inactivity timeout when an account is closed.
     * @param event {@link AccountManagerEvent.OnClose}
     * */
    @Subscribe
    synchronized public void onEvent(AccountManagerEvent.OnClose event)
    {
        // The timeout is reset before the service stops, so a later account starts with a fresh
        // inactivity state.
        inactivityTimeout.reset();
        // After an account closes, the service stops receiving events. The next public call that
        // invokes registerForEvents subscribes it again.
        controller.stopService();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Register for Events with EventBus. ClientStore will receive account close events.
     * */
    synchronized public void registerForEvents()
    {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Removes action from the queue. Action is identified by its key ID.
     * Action queue is the list of actions saved in a local storage that are in the state
     * "as to be executed on the server".
     * @param actionId identifier index of an action to be removed
     * @throws PRPCClientStoreException in case of error trying to remove action from queue
     * */
    synchronized public void removeAction(String actionId) throws PRPCClientStoreException
    {
        try {
            storageService.removeNotForwardedAction(new String[]{actionId});
        }
        catch (SQLStorageException e)
        {
            ALog.e(LOG_TAG, "Failed to remove action from the queue due to DB error.", e);
            throw new PRPCClientStoreException(ErrorCode.CLIENT_DB_FAILURE.ordinal(),
                    "Failed to remove action from the queue due to DB error.", e);
        }
    }

    public void removeListener(PRPCClientStoreListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    /**
     * Sets maximum number of actions per a server request in the state “not forwarded to the server” for forwarding.
     * Value must be positive or -1; -1 is passed to the storage as 0.
     * @param value maximum number of actions
     * @throws PRPCClientStoreException if value does not meet the requirements above
     * */
    public synchronized void setMaxNumberOfActionsPerRequest(Integer value)
            throws PRPCClientStoreException
    {
        registerForEvents();
        // Examples: 5 is stored as 5 and -1 is stored as 0, while 0 and -2 are rejected. A null
        // value throws on unboxing.
        if (value == 0)
            throw new PRPCClientStoreException(ErrorCode.INTERNAL.ordinal(),
                    "Value cannot be equals 0.");
        else if (value < 0) {
            if (value < -1)
                throw new PRPCClientStoreException(ErrorCode.INTERNAL.ordinal(),
                        "Value cannot be less than (-1).");
            else
                value = 0;
        }
        storageService.setMaxNumberOfActionsPerRequest(value);
    }

    /**
     * Starts synchronization.
     * @param silent if <i>true</i> the STARTED status event and the initial progress event are not fired
     * */
    synchronized public void start(boolean silent)
    {
        registerForEvents();
        ALog.i(LOG_TAG, "ClientStore synchronization start request.");
        PerformanceTimeLogger.logTime(LOG_TAG, "ClientStore synchronization start");

        // A second start does not interrupt the running synchronization. Instead it records
        // ALREADY_STARTED as the last error and fires a full status event.
        if (controller.getStatus() != Status.IDLE)
        {
            setState(new ReplicationError(ErrorCode.ALREADY_STARTED,
                    "ClientStore synchronization is already running."), LastEvent.FAILED);
            fireEvent(false);
        }
        else if (assertThatConfigured())
        {
            ALog.i(LOG_TAG, "Starting synchronization.");

            String[] types = getReportedTypes();
            // A new reporter is created for each run. This keeps counts from being carried over
            // between synchronizations.
            reporter = new ReplicationReporter(types);
            storageService.setReporter(reporter);

            // The configuration is rebuilt on every start, so the URL, version and compression
            // flag from the latest configure call are used.
            SyncConfiguration conf = new SyncConfiguration(synchronizationUrl, version, compressRequest);
            controller.setSyncConfiguration(conf);
            controller.setUploadConfiguration(binaryServiceUrl);
            controller.startSynchronization();
            if (!silent)
            {
                setState(null, LastEvent.STARTED);
                fireEvent(false);
                // initial progress event
                fireProgressEvent(0.0, -1);
            }
        }
    }

    /**
     * Stops synchronization. {@link PRPCClientStoreListener#onFireStatusEvent(boolean, SyncStatus)}
     * fires if listener was not removed before.
     * */
    synchronized public void stop()
    {
        // Calling stop while the service is unconfigured records a NOT_CONFIGURED failure and
        // fires an event, just as start does.
        if (assertThatConfigured())
        {
            ALog.i(LOG_TAG, "ClientStore synchronization stop/pause requested.");
            // When synchronization is idle, stop changes no state and fires no event.
            if (controller.getStatus() != Status.IDLE)
            {
                controller.stopService();
                setState(null, LastEvent.STOPPED);
                fireEvent(false);
            }
            else
                ALog.i(LOG_TAG, "ClientStore synchronization is not running.");
        }
    }
}
