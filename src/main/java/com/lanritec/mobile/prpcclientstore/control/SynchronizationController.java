/*
 * Runs a synchronization of the local client store with a server on a background runner thread,
 * repeating after a server-given delay when asked to. startSynchronization starts the runner. Each
 * pass of the runner calls performSingleAttempt, which may upload binary files first, then either
 * continues a stored synchronization or starts a new one. It sends the request through the
 * communication handler and streams the response into process, which reads response parts one at a
 * time and passes each to execute to update storage, counters and status. At the end, the declared
 * and received item counts decide whether soft transactions are applied, the run fails, or it
 * stays scheduled. Status, counters, the chunk reader and the delay are instance fields shared
 * between the runner and callers such as stopService.
 */
package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.AccountManagerException;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.prpcclientstore.ErrorCode;
import com.lanritec.mobile.prpcclientstore.SynchronizationIdentifiers;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingInterruptedException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ServerException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.BatchCUDReceiver;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.BatchCUDResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.Command;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.CreateTableResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.HandleServerFailureCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.ResetCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.ResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.ScheduleCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.StorageResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.SynchronizationItem;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.SynchronizationItemReceiver;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.TruncateTableResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base.BatchCUDBaseResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base.DeltaSyncBaseCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base.FullSyncBaseCommand;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2.DeltaSyncV2Command;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v2.FullSyncV2Command;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v4.SynchronizationItemReceiverV4;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v4.SynchronizationItemV4;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ConnectionException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ContentWriter;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ContinueSynchronizationRequestData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.NewSynchronizationRequestData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.RequestData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ResponseException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.control.BufferedChunkReader;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.control.DataSyncServletResponsePartParser;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.CustomTableMetadata;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.SynchronizationInfo;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageException;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;
import com.lanritec.mobile.prpcclientstore.upload.FileUploadException;
import com.lanritec.mobile.sqlstorage.encrypteddb.EncryptedDBException;
import com.lanritec.mobile.utils.filerequester.AuthenticationFileRequesterException;
import com.lanritec.mobile.utils.filerequester.Result;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import static com.lanritec.mobile.prpcclientstore.ErrorCode.AUTHENTICATION_FAILURE;
import static com.lanritec.mobile.prpcclientstore.ErrorCode.CLIENT_DB_FAILURE;
import static com.lanritec.mobile.prpcclientstore.ErrorCode.CLIENT_PARSING_FAILURE;
import static com.lanritec.mobile.prpcclientstore.ErrorCode.INTERNAL;
import static com.lanritec.mobile.prpcclientstore.ErrorCode.NETWORK_FAILURE;
import static com.lanritec.mobile.prpcclientstore.ErrorCode.SERVER_FAILURE;
import static com.lanritec.mobile.prpcclientstore.ErrorCode.SESSION_EXPIRED;
import static com.lanritec.mobile.prpcclientstore.control.Status.FINALIZING;
import static com.lanritec.mobile.prpcclientstore.control.Status.IDLE;
import static com.lanritec.mobile.prpcclientstore.control.Status.PREPARING;
import static com.lanritec.mobile.prpcclientstore.control.Status.REPLICATING;
import static com.lanritec.mobile.prpcclientstore.control.Status.SCHEDULED;

public class SynchronizationController {

    private static final String LOG_NAME = "SynchronizationController";
    @Inject
    CommunicationHandler communicationHandler;
    @Inject
    UploadingController uploadingController;
    @Inject
    AccountStorageManager accountStorageManager;
    /**
     * Supplies the request URL and protocol version; it stays null until setSyncConfiguration is
     * called, and the runner reads it on every attempt.
     */
    private SyncConfiguration syncConfiguration;
    /**
     * Refreshed from storage by each startSynchronization call and sent with every request.
     */
    private String installationId;
    /**
     * Null means there is no stored synchronization to continue, so performSingleAttempt starts a
     * new one; it is reloaded from storage on each attempt.
     */
    private String synchronizationId;
    /**
     * Number of storage items announced by the last full or delta sync command; process compares
     * it with completedItemNumber when the response ends.
     */
    private int declaredNumberOfItems;
    /**
     * Count of storage items received so far, starting from the stored count so a continued
     * synchronization keeps its progress; for example, declared 3 and received 3 leads to
     * finalizing, 2 raises a ConnectionException, and 4 raises a ServerException.
     */
    private int completedItemNumber;
    /**
     * Replaced for every response in perform; execute and the item receivers read item bodies from
     * this same reader after the parser has read each part header.
     */
    private BufferedChunkReader chunkReader;
    /**
     * Written both by the runner thread and by callers such as setSyncConfiguration,
     * startSynchronization and stopService.
     */
    private Status status = Status.IDLE;
    private ControlManager manager;
    /**
     * Volatile so stopService sees the current runner; succeed, abort, reportFail and stopService
     * clear it.
     */
    private volatile Thread synchronizationRunner;
    private ProgressTracker progressTracker;
    /**
     * True only while stopService runs; it suppresses manager callbacks and turns an interrupt
     * into a plain log entry instead of a failure.
     */
    private volatile boolean stopping = false;
    /**
     * Milliseconds since the epoch, taken when a new synchronization id is generated or restored
     * from the stored synchronization info.
     */
    private long synchronizationTimestamp;
    @Inject
    IStorageService storageService;
    /**
     * Delay in milliseconds before the runner's next attempt; null ends the runner loop after the
     * current attempt, and 0 makes it retry at once.
     */
    private Long nextSynchronizationScheduledAfter = null;

    public SynchronizationController() {
        ContainerInjector.getInstance().inject(this);
    }

    /**
     * Unlike succeed and reportFail, this notifies the manager even while stopping; it discards
     * pending soft transactions but accepts the items already locked for sending.
     */
    private void abort() throws SQLStorageException {
        storageService.rejectSoftTransactions();
        storageService.acceptLockedItems();
        status = IDLE;
        synchronizationRunner = null;
        manager.onAborted();
    }

    /**
     * Resumes a stored synchronization. The continue request carries no client store content or
     * forward actions, only custom table metadata and the actions-only flag, and its response goes
     * through perform with no listener.
     */
    private void continueSynchronization(SynchronizationInfo synchronizationInfo)
            throws AccountManagerException, ProcessingException, AuthenticationFileRequesterException {

        if (synchronizationInfo == null) {
            throw new IllegalStateException("Synchronization info can't be null");
        }

        SyncContext.getContext().update(synchronizationInfo);
        // Setting REPLICATING here matters because process only checks the item counts at the end
        // when the status is REPLICATING, and a continued response need not start with a full or
        // delta sync command that would set it.
        status = REPLICATING; //TODO state should be set by communication
        int protocolVersion = getProtocolVersion();
        ContinueSynchronizationRequestData contentWriter = new ContinueSynchronizationRequestData(
                synchronizationInfo,
                installationId,
                protocolVersion,
                createCustomTablesMetadataContentWriter(),
                isActionsOnly(protocolVersion));

        ALog.i(LOG_NAME, "Sending request to data synch activity: " + syncConfiguration.getSynchronizationUrl());
        perform(synchronizationInfo, contentWriter, null);
    }

    private ClientStoreContentWriter createClientStoreContentWriter(int protocolVersion) {
        // Returns null when the request is actions-only, so a new synchronization then sends no
        // client store content.
        return isActionsOnly(protocolVersion) ? null : new ClientStoreContentWriter(storageService, protocolVersion);
    }

    private ContentWriter createCustomTablesMetadataContentWriter() {
        List<CustomTableMetadata> customTablesMetadata = storageService.getCustomTablesMetadata();
        // Yields null instead of an empty writer when there are no custom tables.
        return customTablesMetadata.isEmpty() ? null : new CustomTableMetadataContentWriter(customTablesMetadata);
    }

    /**
     * Applies one response part to storage and state, chosen by its runtime type; parts of no
     * listed type are ignored apart from the chunk bookkeeping.
     */
    private void execute(final ResponsePart responsePart, final SynchronizationInfo synchronizationInfo) throws AccountManagerException, ProcessingException {
        int maxActionsCount = storageService.getMaxNumberOfActionsPerRequest();
        // With a positive per-request action limit, each ScheduleCommand counts one more request
        // chunk and reports progress from the remaining unlocked actions. Any other command resets
        // the count, and non-command parts leave it unchanged.
        if (maxActionsCount > 0) {
            if (responsePart instanceof Command) {
                if (responsePart instanceof ScheduleCommand) {
                    accountStorageManager.incrementNumberOfRequestChunks();
                    int actionsCount = storageService.getNotLockedYetActionsCount();
                    int requestChunks = accountStorageManager.getNumberOfRequestChunks();
                    progressTracker.updateNumberOfRequestChunksSent(actionsCount, requestChunks, maxActionsCount);
                } else {
                    accountStorageManager.resetNumberOfRequestChunks();
                }
            }
        }

        // Unlocks items and drops soft transactions so the next request starts over; if this is
        // the last part, process then calls succeed.
        if (responsePart instanceof ResetCommand) {
            storageService.unlockItems();
            storageService.rejectSoftTransactions();
            status = PREPARING;
        } else if (responsePart instanceof HandleServerFailureCommand) {
            // performSingleAttempt maps this ServerException to SERVER_FAILURE and rejects soft
            // transactions.
            throw new ServerException("Server failure occurred: " + ((HandleServerFailureCommand) responsePart).errorMessage);
        } else if (responsePart instanceof ScheduleCommand) {
            // The locked items are accepted, soft transactions are dropped, and a delay is set, so
            // the runner loop sleeps and then makes another attempt.
            storageService.acceptLockedItems();
            storageService.rejectSoftTransactions();

            // Converts seconds to milliseconds; multiplying by 1000L widens to long before the
            // product, so 45 gives 45000 with no int overflow.
            nextSynchronizationScheduledAfter = (((ScheduleCommand) responsePart).expectedDelay) * 1000L;
        } else if (responsePart instanceof FullSyncBaseCommand) {
            FullSyncBaseCommand fsCommand = (FullSyncBaseCommand) responsePart;
            // A full sync needs the temporary schema in place before any of its items arrive; a
            // delta sync skips this.
            storageService.createTempClientStoreSchema();
            // Only the V2 command types carry a server version timestamp; older ones pass null.
            Long serverVersionTimestamp = responsePart instanceof FullSyncV2Command ?
                    ((FullSyncV2Command) responsePart).serverVersionTimestamp : null;
            startReplicating(fsCommand.numberOfItems, fsCommand.accessGroupVersionTimestamp,
                    serverVersionTimestamp, true);
        } else if (responsePart instanceof DeltaSyncBaseCommand) {
            DeltaSyncBaseCommand dsCommand = (DeltaSyncBaseCommand) responsePart;
            Long serverVersionTimestamp = responsePart instanceof DeltaSyncV2Command ?
                    ((DeltaSyncV2Command) responsePart).serverVersionTimestamp : null;
            startReplicating(dsCommand.numberOfItems, null, serverVersionTimestamp, false);
        } else if (responsePart instanceof SynchronizationItem) {

            // Both receivers read the item body from chunkReader and get the item number before it
            // is incremented; a false result is treated as a broken connection.
            boolean isAbleToReceive = true;
            if (responsePart instanceof SynchronizationItemV4) {
                isAbleToReceive = new SynchronizationItemReceiverV4().execute(
                        synchronizationInfo, (SynchronizationItemV4) responsePart, chunkReader, storageService, completedItemNumber);
            } else {
                isAbleToReceive = new SynchronizationItemReceiver().execute(
                        synchronizationInfo, (SynchronizationItem) responsePart, chunkReader, storageService, completedItemNumber);
            }

            if (!isAbleToReceive) {
                throw new ConnectionException("Communication broken.");
            } else {
                completedItemNumber++;
            }

        } else if (responsePart instanceof BatchCUDBaseResponsePart) {
            final BatchCUDBaseResponsePart batchCUDItem = (BatchCUDBaseResponsePart) responsePart;
            if (responsePart instanceof BatchCUDResponsePart) {
                // Plain BatchCUDResponsePart parts also record the table's refresh timestamp and
                // ctip before the rows are applied.
                storageService.setCustomTableServerValues(batchCUDItem.tableName, ((BatchCUDResponsePart) responsePart)
                        .refreshTimestamp, ((BatchCUDResponsePart) responsePart).ctip);
            }

            if (!new BatchCUDReceiver().execute(batchCUDItem, chunkReader, storageService, completedItemNumber)) {
                throw new ConnectionException("Communication broken.");
            } else {
                completedItemNumber++;
            }
        } else if (responsePart instanceof CreateTableResponsePart) {
            CreateTableResponsePart createTablePart = (CreateTableResponsePart) responsePart;
            // The counter is incremented before the call, so the table gets this part's 1-based
            // number; after two items it receives 3.
            completedItemNumber += 1;
            storageService.createTemporaryDatapageTable(
                    createTablePart.tableName, createTablePart.tableColumns, createTablePart.indices, completedItemNumber);

        } else if (responsePart instanceof TruncateTableResponsePart) {
            TruncateTableResponsePart truncateTablePart = (TruncateTableResponsePart) responsePart;
            completedItemNumber += 1;
            // Whether tables are cleared depends on the stored synchronization info being a full
            // sync, read fresh from storage.
            boolean clearTables = getSynchronizationInfo().isFullSync();
            storageService.truncateTable(truncateTablePart.getTableName(), clearTables);
        }
    }


    /**
     * A storage failure is reported as CLIENT_DB_FAILURE without rejecting soft transactions;
     * startSynchronization carries on and starts the runner after this returns.
     */
    private void generateInstallationIdIfNeeded() {
        try {
            installationId = storageService.setupSynchronizationInfoIfNeeded();
        } catch (SQLStorageException e) {
            ALog.d(LOG_NAME, "Internal error.", e);
            reportFail(CLIENT_DB_FAILURE, e.getMessage(), false);
        }
    }

    /**
     * Initializes the current synchronization record first, then stores a fresh id and the current
     * time in milliseconds.
     */
    private void generateSynchronizationId() {
        try {
            storageService.initCurrentSynchronizationRecord();
            synchronizationId = new SynchronizationIdentifiers().generateSynchronizationId();
            synchronizationTimestamp = new Date().getTime();

            storageService.setSynchronizationIdAndTimestamp(synchronizationId, synchronizationTimestamp);
        } catch (SQLStorageException e) {
            ALog.d(LOG_NAME, "Internal error.", e);
            reportFail(CLIENT_DB_FAILURE, e.getMessage(), false);
        }
    }

    private int getProtocolVersion() {
        return syncConfiguration.getProtocolVersion();
    }

    /**
     * Stored info without a synchronization id is treated as absent, which makes
     * performSingleAttempt start a new synchronization.
     */
    private SynchronizationInfo getSynchronizationInfo() {
        SynchronizationInfo synchronizationInfo = storageService.getCurrentSynchronizationInfo();
        if (synchronizationInfo != null && synchronizationInfo.getSynchronizationId() == null) {
            synchronizationInfo = null;
        }
        return synchronizationInfo;
    }

    /**
     * An interrupt caused by stopService is expected and only logged; any other interrupt is
     * reported as INTERNAL without rejecting soft transactions.
     */
    private void handleInterrupt(Exception e) {
        if (!stopping) {
            ALog.w(LOG_NAME, "Synchronization interrupted", e);
            reportFail(INTERNAL, e.getMessage(), false);
        } else {
            ALog.i(LOG_NAME, "Synchronization interrupted");
        }
    }

    /**
     * Actions-only requires protocol 5 or higher, a positive action limit, locked actions, and
     * either unlocked actions left or chunks already sent. With protocol 5, limit 10 and locked
     * actions, but 0 unlocked actions and 0 chunks, the result is false.
     */
    private boolean isActionsOnly(int protocolVersion) {
        return protocolVersion >= 5 && storageService.getMaxNumberOfActionsPerRequest() > 0 && storageService.areLockedActions() &&
                (storageService.getNotLockedYetActionsCount() > 0 || accountStorageManager.getNumberOfRequestChunks() > 0);
    }

    /**
     * Returns false without sending anything when storage cannot lock items; runNewSynchronization
     * then sets an immediate retry.
     */
    private boolean newSynchronization()
            throws AccountManagerException, ProcessingException, AuthenticationFileRequesterException {
        if (storageService.lockItems()) {
            SynchronizationInfo synchronizationInfo = storageService.getCurrentSynchronizationInfo();
            int protocolVersion = getProtocolVersion();
            ClientStoreContentWriter sqlStorageContentWriter = createClientStoreContentWriter(protocolVersion);
            ForwardActionsContentWriter storageActionsContentWriter = new ForwardActionsContentWriter(
                    storageService, protocolVersion);
            NewSynchronizationRequestData contentWriter = new NewSynchronizationRequestData(
                    synchronizationInfo, installationId, protocolVersion,
                    sqlStorageContentWriter, storageActionsContentWriter,
                    createCustomTablesMetadataContentWriter(), isActionsOnly(protocolVersion));

            ALog.i(LOG_NAME, "Sending request to data synch activity: " + syncConfiguration.getSynchronizationUrl());
            // When the request could not be sent, progress moves to phase 3.
            perform(synchronizationInfo, contentWriter, new CommunicationHandler.Listener() {
                @Override
                public void onRequestSent(boolean sent) {
                    if (!sent) {
                        progressTracker.updatePhase(3);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Sends the request and processes the response on the calling thread; a null result from the
     * handler is raised as a ConnectionException.
     */
    private void perform(SynchronizationInfo synchronizationInfo, RequestData contentWriter, CommunicationHandler.Listener listener)
            throws AccountManagerException, ProcessingException, AuthenticationFileRequesterException {

        ALog.d(LOG_NAME, "Sending request to " + syncConfiguration.getSynchronizationUrl() +
                " with parameters: installationId = " + installationId +
                ", synchronizationId = " + synchronizationId + ", timestamp = " + synchronizationTimestamp);
        Result result = communicationHandler.doRequest(
                contentWriter,
                syncConfiguration,
                listener
        );
        if (result != null) {
            chunkReader = new BufferedChunkReader(result.getInputStream(), result.getCharset());
            process(synchronizationInfo);
        } else {
            throw new ConnectionException();
        }
    }

    /**
     * One synchronization round. Each exception type is mapped to an error code, and the last
     * argument of reportFail decides whether pending soft transactions are rolled back.
     */
    private void performSingleAttempt() {
        try {
            // Binary files are uploaded only for protocol versions above 3 with file forwarding
            // enabled; phases 1 and 2 bracket the upload.
            boolean isExternalFileForwardingEnabled = (getProtocolVersion() > 3) && accountStorageManager.getFileForwardingState();

            if (isExternalFileForwardingEnabled) {
                progressTracker.updatePhase(1);
                uploadingController.uploadAllBinaryFiles(installationId);
                progressTracker.updatePhase(2);
            }
            // Restores the id and timestamp from storage, so a synchronization that was
            // interrupted earlier is continued rather than restarted.
            SynchronizationInfo synchronizationInfo = getSynchronizationInfo();
            if (synchronizationInfo != null) {
                synchronizationId = synchronizationInfo.getSynchronizationId();
                synchronizationTimestamp = synchronizationInfo.getSynchronizationTimestamp();
            } else {
                synchronizationId = null;
            }

            status = PREPARING;

            // Must run before the null check below, because it can clear synchronizationId and
            // force a new synchronization.
            resetSynchronizationIfQueueNotEmpty();

            if (synchronizationId == null) {
                generateSynchronizationId();
                runNewSynchronization();
            } else {
                continueSynchronization(synchronizationInfo);
            }
        } catch (FileUploadException e) {
            // An upload failure rooted in a connection problem is reported as NETWORK_FAILURE
            // rather than INTERNAL.
            if (!e.isRootConnectionException()) {
                ALog.e(LOG_NAME, "Error uploading files", e);
                reportFail(INTERNAL, e.getMessage(), false);
            } else {
                reportConnectionFail(new ConnectionException(e.getRootConnectionException()));
            }
        } catch (FileStorageException e) {
            ALog.e(LOG_NAME, "Error downloading files, internal problem with saving files.", e);
            reportFail(INTERNAL, e.getMessage(), true);
        } catch (ProcessingInterruptedException e) {
            handleInterrupt(e);
        } catch (SQLStorageException e) {
            // Encrypted database code 3 is reported with the logged-off message, and soft
            // transactions are left untouched.
            if (e.getCause() instanceof EncryptedDBException && ((EncryptedDBException) e.getCause()).getCode() == 3) {
                reportFail(CLIENT_DB_FAILURE, "Unable to access the database because user is logged off.", false);
            } else {
                reportFail(CLIENT_DB_FAILURE, e.getMessage(), true);
                ALog.d(LOG_NAME, "SQL storage error", e);
            }
        } catch (AuthenticationFileRequesterException e) {
            ALog.d(LOG_NAME, "Authentication error", e);
            // Reason 2 maps to SESSION_EXPIRED; any other reason maps to AUTHENTICATION_FAILURE.
            reportFail(e.getReason() == 2 ? SESSION_EXPIRED : AUTHENTICATION_FAILURE, e.getMessage(), true);
        } catch (ResponseException e) {
            ALog.d(LOG_NAME, "Wrong synchronization response", e);
            reportFail(CLIENT_PARSING_FAILURE, e.getMessage(), true);
        } catch (ServerException e) {
            ALog.d(LOG_NAME, "Server failure", e);
            reportFail(SERVER_FAILURE, e.getMessage(), true);
        } catch (ConnectionException e) {
            reportConnectionFail(e);
        } catch (ProcessingException e) {
            reportFail(INTERNAL, e, true);
        } catch (IllegalStateException e) {
            reportFail(INTERNAL, e, false);
        } catch (AccountManagerException e) {
            reportFail(INTERNAL, e, false);
        }
    }

    /**
     * Connection failures keep soft transactions, so a later attempt can continue the stored
     * synchronization.
     */
    private void reportConnectionFail(ConnectionException e) {
        ALog.d(LOG_NAME, "Communication broken", e);
        reportFail(NETWORK_FAILURE, e.getMessage(), false);
    }

    private void reportFail(ErrorCode errorCode, Exception e, boolean shouldRejectSoftTransactions) {
        ALog.d(LOG_NAME, "Internal error", e);
        reportFail(errorCode, e.getMessage(), shouldRejectSoftTransactions);
    }

    /**
     * A null message becomes a placeholder, and a failed rejection is appended to the message
     * instead of thrown. For example, "Timeout" plus a rejection error "disk full" reports both
     * texts.
     */
    private void reportFail(ErrorCode errorCode, String message, boolean shouldRejectSoftTransactions) {
        if (message == null) {
            message = "[No message]";
        }
        ALog.e(LOG_NAME, message);
        if (shouldRejectSoftTransactions) {
            try {
                storageService.rejectSoftTransactions();
            } catch (ProcessingException e) {
                ALog.d(LOG_NAME, "Cannot write item", e);
                message += "\n\nAdditionally, rejecting soft transactions failed: " + e.getMessage();
            }
        }

        // The runner is cleared even while stopping, but the manager is told about the failure
        // only when stopService is not running.
        status = IDLE;
        synchronizationRunner = null;
        if (!stopping) {
            manager.onFailure(errorCode, message);
        }
    }

    /**
     * When continuing a stored synchronization and binary-upload-driven items are still not
     * forwarded, soft transactions are dropped and the id is forgotten, so a new synchronization
     * starts.
     */
    private void resetSynchronizationIfQueueNotEmpty() throws SQLStorageException {
        if (synchronizationId != null) {
            int fileForwardedActionsCount = storageService.getBinariesUploadDrivenNotForwardedItemsCount(
                    true,
                    false
            );
            if (fileForwardedActionsCount > 0) {

                storageService.rejectSoftTransactions();

                synchronizationId = null;
            }
        }
    }

    /**
     * A zero delay makes the runner loop retry immediately when items could not be locked.
     */
    private void runNewSynchronization() throws AccountManagerException, ProcessingException, AuthenticationFileRequesterException {
        if (!newSynchronization()) {
            nextSynchronizationScheduledAfter = 0L;
        }
    }

    /**
     * Stores fresh synchronization info for the announced items and sets REPLICATING, which lets
     * process check the item counts when the response ends.
     */
    private void startReplicating(int numberOfItems, Long accessGroupVersionTimestamp, Long serverVersionTimestamp,
                                  boolean isFullReplication) throws SQLStorageException {

        declaredNumberOfItems = numberOfItems;
        // The items sent with the request are accepted once the server starts replicating.
        storageService.acceptLockedItems();
        SyncContext.getContext().update(isFullReplication);
        SynchronizationInfo synchronizationInfo = new SynchronizationInfo();
        synchronizationInfo.setExpectedItemsNumber(declaredNumberOfItems);
        synchronizationInfo.setSynchronizationId(getSynchronizationId());
        synchronizationInfo.setSynchronizationTimestamp(getSynchronizationTimestamp());
        SynchronizationInfo existingSynchronizationInfo = storageService.getCurrentSynchronizationInfo();
        // Keeps the stored completed count, so progress carries over instead of restarting at
        // zero.
        if (existingSynchronizationInfo != null) {
            synchronizationInfo.setCompletedItemNumber(existingSynchronizationInfo.getCompletedItemNumber());
        }
        synchronizationInfo.setAccessGroupVersionTimestamp(accessGroupVersionTimestamp);
        synchronizationInfo.setServerSynchronizationTimestamp(serverVersionTimestamp);
        synchronizationInfo.setIsFullSync(isFullReplication);
        storageService.setSynchronizationInfo(synchronizationInfo);
        storageService.clearReplicatedQueryTableMap();
        storageService.setReplicationReporterFullSyncFlag(isFullReplication);

        status = REPLICATING;
    }

    /**
     * The manager is notified only when stopService is not running.
     */
    private void succeed() {
        status = IDLE;
        synchronizationRunner = null;
        if (!stopping) {
            manager.onSucceed();
        }
    }

    /**
     * A non-empty queue aborts the synchronization and returns false, and process then stops
     * reading the response; on an empty queue nothing changes.
     */
    public boolean canProcessSyncCommand() throws SQLStorageException {
        boolean isQueueEmpty = storageService.isQueueEmpty(false);
        if (!isQueueEmpty) {
            ALog.i(LOG_NAME, "Queue is not empty. Restarting synchronization.");
            abort();
        }
        return isQueueEmpty;
    }

    public String getInstallationId() {
        return installationId;
    }

    public Status getStatus() {
        return status;
    }

    public String getSynchronizationId() {
        return synchronizationId;
    }

    public long getSynchronizationTimestamp() {
        return synchronizationTimestamp;
    }

    /**
     * Reads response parts until the reader finishes, runs each through execute, and finally
     * decides between success, finalizing, failure or a scheduled retry based on the last part and
     * the item counts.
     */
    public void process(SynchronizationInfo currentSynchronizationInfo)
            throws AccountManagerException, ProcessingException {

        declaredNumberOfItems = currentSynchronizationInfo.getExpectedItemsNumber();
        completedItemNumber = currentSynchronizationInfo.getCompletedItemNumber();
        ResponsePart responsePart = null;
        int responsePartsInTransaction = 0;
        boolean isTransactionProgressTrackerStarted = false;
        SynchronizationInfo synchronizationInfo = currentSynchronizationInfo;
        while (!chunkReader.isFinished()) {

            // Checked on each part, so an interrupt from stopService ends processing as a
            // ProcessingInterruptedException.
            if (Thread.currentThread().isInterrupted()) {
                throw new ProcessingInterruptedException();
            }

            ResponsePart readResponsePart = DataSyncServletResponsePartParser.readResponsePart(chunkReader, getProtocolVersion());
            // A null part means no more parts could be read: with none read at all it is an
            // empty-response server failure; otherwise the loop ends and the final checks run.
            if (readResponsePart != null) {

                // The first part moves progress to phase 4 unless it is a ScheduleCommand; later
                // parts do not change the phase.
                if (!isTransactionProgressTrackerStarted) {
                    if (!(readResponsePart instanceof ScheduleCommand)) {
                        progressTracker.updatePhase(4);
                    }
                    isTransactionProgressTrackerStarted = true;
                }

                responsePartsInTransaction++;

                if (readResponsePart instanceof StorageResponsePart) {
                    // Storage parts are logged with the 1-based number they will get.
                    ALog.d(LOG_NAME, "Processing storage command #" + (completedItemNumber + 1) + ": " + readResponsePart);
                } else {
                    ALog.d(LOG_NAME, "Processing sync command : " + readResponsePart);
                }

                // Full and delta sync commands are handled only while the queue is empty;
                // otherwise canProcessSyncCommand has already aborted, and process returns.
                if (!(
                        (readResponsePart instanceof DeltaSyncBaseCommand || readResponsePart instanceof FullSyncBaseCommand)
                                && !canProcessSyncCommand()
                )) {
                    // An interrupt that arrives after the earlier check skips this part and closes
                    // the reader instead of running it.
                    if (!Thread.currentThread().isInterrupted()) {
                        execute(readResponsePart, synchronizationInfo);
                    } else {
                        chunkReader.close();
                    }

                    // Progress is reported only for a positive declared count that has not been
                    // exceeded.
                    if (declaredNumberOfItems > 0 && completedItemNumber <= declaredNumberOfItems) {
                        progressTracker.updateNumberOfItemsReceived(declaredNumberOfItems, completedItemNumber);
                    }

                    // After the first storage part, execute receives null instead of the
                    // synchronization info.
                    if (readResponsePart instanceof StorageResponsePart) {
                        synchronizationInfo = null;
                    }
                    responsePart = readResponsePart;
                } else {
                    return;
                }
            } else if (responsePartsInTransaction == 0) {
                reportFail(SERVER_FAILURE, "Server return empty response.", true);
                return;
            } else {
                break;
            }
        }
        // The last part decides the ending: ResetCommand succeeds, ScheduleCommand leaves the
        // runner to wait and retry, and otherwise the counts are compared while REPLICATING.
        if (responsePart instanceof ResetCommand) {
            succeed();
        } else if (!(responsePart instanceof ScheduleCommand) &&
                getStatus() == REPLICATING) {
            // check if the number of storage parts (items) is equals to number declared in fullSync command/response,
            // not counting the non-storage parts
            if (completedItemNumber == declaredNumberOfItems) {
                status = FINALIZING; //TODO set status should be accessible for communication layers, not this
                readyForApplication();
            } else if (completedItemNumber < declaredNumberOfItems) {
                ALog.e(LOG_NAME, "Expected to get: " + declaredNumberOfItems + " storage commands and got: " + completedItemNumber);
                throw new ConnectionException("Communication broken.");
            } else if (completedItemNumber > declaredNumberOfItems) {
                ALog.e(LOG_NAME, "Expected to get: " + declaredNumberOfItems + " storage commands and got: " + completedItemNumber);
                throw new ServerException("Server returned inconsistent response.");
            }
        }
    }

    /**
     * Applies the received soft transactions only when the queue is empty; otherwise it aborts so
     * the synchronization restarts.
     */
    public void readyForApplication() throws SQLStorageException {
        if (storageService.isQueueEmpty(false)) {
            progressTracker.updatePhase(5);

            storageService.applySoftTransactions();

            ALog.i(LOG_NAME, "Finished applying soft transactions.");

            progressTracker.progress(100.0);
            succeed();
        } else {
            ALog.i(LOG_NAME, "Queue is not empty. Restarting synchronization.");
            abort();
        }
    }

    /**
     * Must be called before startSynchronization, because that method and the runner use the
     * progress tracker created here.
     */
    public void setManager(ControlManager manager) {
        progressTracker = new ProgressTracker(manager);
        this.manager = manager;
    }

    /**
     * Also moves the status to PREPARING.
     */
    public void setSyncConfiguration(SyncConfiguration synchronizationConfiguration) {
        status = PREPARING;
        this.syncConfiguration = synchronizationConfiguration;
    }

    public void setUploadConfiguration(String uploadConfiguration) {
        this.uploadingController.configure(uploadConfiguration);
    }

    /**
     * The synchronized check keeps a second runner from starting while one is alive; calling this
     * again during a run still resets the status and the progress.
     */
    public void startSynchronization() {
        status = PREPARING;

        generateInstallationIdIfNeeded();

        progressTracker.resetProgress();

        synchronized (this) {
            if (synchronizationRunner == null || !synchronizationRunner.isAlive()) {

                synchronizationRunner = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A delay left from earlier makes even the first pass wait; clearing it
                        // before each attempt means only that attempt's ScheduleCommand or a
                        // failed lock keeps the loop going.
                        do {
                            if (nextSynchronizationScheduledAfter != null) {
                                status = SCHEDULED;
                                try {
                                    Thread.sleep(nextSynchronizationScheduledAfter);
                                } catch (InterruptedException e) {
                                    // An interrupt during the wait ends the runner: it reports a
                                    // failure unless stopService is running. Sleeping cleared the
                                    // interrupt, so an attempt made now would not see it.
                                    handleInterrupt(e);
                                    return;
                                }
                            }
                            nextSynchronizationScheduledAfter = null;
                            performSingleAttempt();
                        } while (nextSynchronizationScheduledAfter != null);
                    }
                });

                synchronizationRunner.start();

            }
        }

    }

    /**
     * Stopping follows this order: set the flag, pause uploads, interrupt the runner, close its
     * requests, then wait for it to finish. If the calling thread is interrupted while waiting,
     * status is not set to IDLE.
     */
    public void stopService() {
        stopping = true;
        stopUploading();
        try {
            Thread runner = synchronizationRunner;
            if (runner != null && runner.isAlive()) {
                //interrupt thread so it stops execution:
                runner.interrupt();
                //make sure no request of the runner stays open:
                communicationHandler.ensureNoRunningRequests(runner);
                //interrupt() will not stop synchronization thread if it is waiting for response from the server.
                // it's necessary to wait until synchronization thread completes so it won't modify our db in the future
                runner.join();
            }
            status = IDLE;
        } catch (InterruptedException e) {
            ALog.d(LOG_NAME, "ReplicatedService was interrupted.", e);
        } finally {
            // Resetting the flag in finally lets later runs report their failures again.
            stopping = false;
            synchronizationRunner = null;
        }
    }

    public void stopUploading() {
        // Only pauses uploads; a running synchronization continues.
        uploadingController.pause();
    }

    public void stopUploadingBinaryItem(String itemId) {
        // Removes a single upload by its item id.
        uploadingController.removeUpload(itemId);
    }
}
