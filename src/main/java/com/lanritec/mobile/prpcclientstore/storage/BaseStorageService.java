/*
 * Runs the client store's SQLite storage: synchronization bookkeeping, soft transactions that are
 * later applied or rejected as a whole for offline items and replicated datapage tables, the
 * outgoing action queue with its upload tracking, and batched item reads and writes. Most writes
 * go through executeQuery, which hands off to the DAO held by DAOManager, while reads open raw
 * cursors on the connection from StorageConnector. Many public methods wrap their steps in one
 * database transaction, so either all rows change or none do. Synchronization progress (item
 * number, CUD key, partial read state) is written in the same transaction as the data it
 * describes. A lazily built map of replicated table definitions, read from schema_info rows chosen
 * by the current sync mode, is shared by the apply, reject, index and truncate paths until
 * clearReplicatedQueryTableMap drops it. A marker file and an account field mirror whether the
 * action queue still holds unforwarded work.
 */
package com.lanritec.mobile.prpcclientstore.storage;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.text.TextUtils;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.AccountManagerEvent;
import com.lanritec.mobile.accountmanager.AccountManagerException;
import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.filesystem.FileSystemException;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import com.lanritec.mobile.prpcclientstore.SynchronizationIdentifiers;
import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;
import com.lanritec.mobile.prpcclientstore.control.SyncContext;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.accountstorage.AccountStorageManager;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.AddActionData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.AddActionWithItemReferenceData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.BatchOperationData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.DeleteItemWithActionData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.GetItemsData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.RunQueryData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.WriteBinaryItemData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.WriteItemData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.CUDRecord;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.CUDRecordException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.CustomTableMetadata;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.SynchronizationInfo;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.TransactionItem;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.TransactionRecord;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.TypeHandleIdentity;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.UploadInfo;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.data.ReplicatedQueryTable;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.schema.CreateIndexSchemaOperation;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.schema.CreateTemporaryTableSchemaOperation;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.schema.CreateViewSchemaOperation;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.storage.ReplicationReporter;
import com.lanritec.mobile.prpcclientstore.httpstoreandforward.data.Item;
import com.lanritec.mobile.prpcclientstore.storage.dao.DAOCommand;
import com.lanritec.mobile.prpcclientstore.storage.dao.DAOProvider;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * Storage service.
 */
@SuppressWarnings("PMD.TooManyFields")
public class BaseStorageService implements IStorageService
{
    private static final String TAG = "BaseStorageService";

    /**
     * Injected by ContainerInjector in the constructor; it must be set before DAOManager is built
     * from it, and it hands out the DatabaseConnection that every raw query here uses.
     */
    @Inject
    protected StorageConnector storageConnector;
    /**
     * Created once in the constructor and reset on account close; every executeQuery call and all
     * DAO access go through it.
     */
    private DAOManager daoManager;

    @Inject
    FileStorageManager fileStorageManager;
    @Inject
    AccountStorageManager accountStorageManager;
    @Inject
    AccountManagerService accountManagerService;
    @Inject
    FileSystemPathResolver fileSystemPathResolver;

    /**
     * Cache of replicated table definitions keyed by table name, where null means not loaded. It
     * is built on first use from schema_info rows whose softflag matches the sync mode at that
     * moment (2 in full sync, 0 otherwise), so it keeps that mode until
     * clearReplicatedQueryTableMap sets it back to null.
     */
    private Map<String, ReplicatedQueryTable> tablesDefinitionMap;

    /**
     * Upper bound on how many queue rows lockItems marks as forwarded in one call; it stays 0
     * until set, and 0 or a negative value means no LIMIT clause is added.
     */
    private int maxNumberOfActionsPerRequest;
    /**
     * Name of the marker file kept in the shared persistent root while unforwarded actions exist;
     * creation and removal both build the path from this name.
     */
    private static final String QUEUE_NOT_EMPTY_FILE_NAME = "pzPegaSAndFQueueNotEmptyFile";

    /**
     * Optional listener for replication results; every use checks it for null, so without a
     * reporter the apply and reject paths skip all reporting.
     */
    private ReplicationReporter reporter;

    /**
     * Static, so it is shared by every instance of this class; clearCache empties it when an
     * account closes.
     */
    public static final Map<String, SQLiteStatement> statementsMap = new HashMap<>();

    /**
     * Constructor for BaseStorageService.
     */
    public BaseStorageService()
    {
        // Injection must run first, because the DAOManager built below takes storageConnector,
        // which is null until injected.
        ContainerInjector.getInstance().inject(this);
        // EventBus rejects registering the same subscriber twice, so the guard keeps a repeated
        // registration from throwing; registration is what delivers AccountManagerEvent.OnClose to
        // onEvent.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        daoManager = new DAOManager(storageConnector);
    }

    /**
     * @{inheritDoc
     */
    @Override
    public String setupSynchronizationInfoIfNeeded() throws SQLStorageException
    {
        // Reading the installation id and, when needed, creating it happen inside one DAO
        // transaction, so a record is never left half initialized; the returned value is either
        // the stored id or the one just generated.
        return daoManager.transaction(new DAOCommand<String>()
        {
            @Override
            public String executeForResult(DAOProvider provider)
            {
                String lastInstallationId = provider.getSynchronizationInfoDAO().getLastInstallationId();

                // A null id means no synchronization record has been initialized yet;
                // initLastRecord stores the freshly generated id so later calls return that same
                // value.
                if (lastInstallationId == null)
                {
                    SynchronizationIdentifiers synchronizationIdentifiers = new SynchronizationIdentifiers();
                    lastInstallationId = synchronizationIdentifiers.generateInstallationId();
                    provider.getSynchronizationInfoDAO().initLastRecord(lastInstallationId);
                }
                return lastInstallationId;
            }
        });
    }

    /**
     * @{inheritDoc
     */
    @Override
    public SynchronizationInfo getCurrentSynchronizationInfo()
    {
        // Besides returning the record, this copies its full-sync flag into the reporter, so
        // callers such as rejectSoftTransacionForLargeDatapages also refresh the reporter just by
        // reading. A null record leaves the reporter untouched.
        SynchronizationInfo synchronizationInfo = daoManager.getSynchronizationInfoDAO().getSynchronizationInfo();
        if (synchronizationInfo != null)
        {
            setReplicationReporterFullSyncFlag(synchronizationInfo.isFullSync());
        }
        return synchronizationInfo;
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void setSynchronizationInfo(final SynchronizationInfo synchInfo) throws SQLStorageException
    {
        // The existence check runs outside the transaction below; with no current record the
        // method fails before any write is attempted.
        if (!daoManager.getSynchronizationInfoDAO().currentRecordExists())
        {
            throw new SQLStorageException("Synchronization must be intialized first.");
        }

        daoManager.transaction(new DAOCommand<Void>()
        {
            @Override
            public void execute(DAOProvider provider)
            {
                // Both updates share one transaction, so the record's contents and its timestamp
                // change together or not at all.
                provider.getSynchronizationInfoDAO().currentRecordFullUpdate(synchInfo);
                provider.getSynchronizationInfoDAO().updateCurrentRecordTimestamp(synchInfo);
            }
        });
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void initCurrentSynchronizationRecord()
    {
        daoManager.getSynchronizationInfoDAO().initCurrentRecord();
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void setStorageCommandFinished(final int currentItemNumber) throws SQLStorageException
    {
        daoManager.transaction(new DAOCommand<Object>()
        {
            @Override
            public void execute(DAOProvider provider)
            {
                // Storing the item number and clearing the CUD key together marks the current
                // storage command complete, so no key left by softTableTransaction survives into
                // the next command.
                provider.getSynchronizationInfoDAO().updateCurrentRecordCurrentItemNumber(currentItemNumber);
                provider.getSynchronizationInfoDAO().updateCurrentRecordCurrentCUDKey(null);
            }
        });
    }

    private void updateQueueStatusFlag(boolean active) throws SQLStorageException
    {
        try
        {
            // Mirrors queue state into an account field as the strings "true" or "false"; an
            // AccountManagerException is rewrapped so callers deal only with SQLStorageException.
            accountManagerService.setField("pzPegaSAndFQueueNotEmpty", active ? "true" : "false", true);
        }
        catch (AccountManagerException e)
        {
            throw new SQLStorageException("Unable to update public queue status flag", e);
        }
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void createQueueNotEmptyFile() throws SQLStorageException
    {
        // The marker file is created first and its failures are only logged, so the account flag
        // is still set to true even when the file could not be written.
        createQueueNotEmptyFileIfDoesNotExist();
        updateQueueStatusFlag(true);
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void removeNotForwardedAction(String[] arguments) throws SQLStorageException
    {
        // Deletes one queued action by id, but only while it is still unforwarded; an action
        // already marked forwarded = 1 by lockItems is left alone.
        DatabaseConnection db = storageConnector.getConnection();
        try
        {
            db.beginTransaction();

            String query = "DELETE FROM queue WHERE forwarded = 0 AND id = ?";

            // The arguments bind to the single placeholder; the delete and its transaction finish
            // before the queue is counted below.
            executeQuery(query, arguments, 104, true);

            db.setTransactionSuccessful();
        }
        catch (Exception new_ex)
        {
            throw new SQLStorageException(new_ex);
        }
        finally
        {
            db.endTransaction();
        }

        // Counts unforwarded actions excluding negligible ones but including lax ones; when that
        // reaches zero the marker file and account flag are cleared. Example: a queue holding only
        // one negligible action counts as 0 here.
        if (getAllNotForwardedItemsCount(false, true) == 0)
        {
            removeQueueNotEmptyFileIfExists();
            updateQueueStatusFlag(false);
        }
    }

    /**
     * The LEFT JOIN keeps actions that have no referenced file, giving a null fileReferenceId; an
     * action linked to several files yields one row per file.
     */
    private static final String getActionsQuery =
            "SELECT queue.metadata, queue.data, queue_referenced_data.fileReferenceId FROM queue LEFT JOIN queue_referenced_data ON (queue_referenced_data.queueId = queue.id) WHERE id = ?";

    /**
     * @{inheritDoc
     */
    @Override
    public Item getActionItem(int actionId) throws SQLStorageException
    {
        DatabaseConnection db = storageConnector.getConnection();
        CursorWrapper cr = null;
        Item actionItem = null;

        try
        {
            db.beginTransaction();

            // The transaction wraps a read only; if several rows match, the loop keeps the values
            // of the last row, and with no rows the method returns null.
            Cursor cursor = db.rawQuery(getActionsQuery, (new String[] { String.valueOf(actionId) }));
            cr = new CursorWrapper(cursor);

            if (cr.moveToFirst())
            {
                while (!cr.isAfterLast())
                {
                    actionItem = new Item();
                    actionItem.setMetadata(cr.getString(cr.getColumnIndex("metadata")));
                    actionItem.setData(cr.getString(cr.getColumnIndex("data")));
                    actionItem.setFileReferenceId(cr.getString(cr.getColumnIndex("fileReferenceId")));

                    cr.moveToNext();
                }
            }

            db.setTransactionSuccessful();
        }
        catch (Exception new_ex)
        {
            throw new SQLStorageException(new_ex);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }

            db.endTransaction();
        }

        return actionItem;
    }

    /**
     * @{inheritDoc
     */
    @Override
    public int getNotLockedYetActionsCount()
    {
        // Counts unforwarded actions that are ready to send: those with no referenced file, or
        // whose file has no row in uploads. This read runs without an explicit transaction.
        DatabaseConnection db = storageConnector.getConnection();
        CursorWrapper cr = null;
        int actionsCount = 0;
        boolean hasResult;

        try
        {
            String query =
                "SELECT COUNT(*) AS count FROM queue LEFT OUTER JOIN queue_referenced_data ON queue_referenced_data.queueId = queue.id WHERE (queue_referenced_data.fileReferenceId NOT IN (SELECT uploads.fileReferenceId FROM uploads) OR queue_referenced_data.fileReferenceId IS NULL) AND forwarded = 0";
            Cursor cursor = db.rawQuery(query, null);
            cr = new CursorWrapper(cursor);

            hasResult = cr.moveToFirst();
            if (hasResult)
            {
                actionsCount = cr.getInt(cr.getColumnIndex("count"));
            }
        }
        catch (Exception e)
        {
            throw new SQLStorageException(e);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }

        }

        // COUNT(*) without GROUP BY yields one row, so a missing row means the query did not run
        // as expected and is raised as an error instead of returning 0.
        if (!hasResult)
        {
            throw new SQLStorageException("Could not execute proper query for getNotLockedYetActions() method.");
        }
        return actionsCount;
    }

    /**
     * Shared counting helper: baseQuery must select a column named count and end in a WHERE
     * clause, because the filters are appended with " and ". A false flag excludes those rows; for
     * example fNegligible false and fLax true append only " and isNegligible = 0".
     */
    public int getQueriedNotForwardedItemsCount(String baseQuery, boolean fNegligible, boolean fLax)
            throws SQLStorageException
    {
        DatabaseConnection db = storageConnector.getConnection();
        CursorWrapper cr = null;
        int notForwardedItemsCount = 0;

        try
        {
            db.beginTransaction();

            String query = baseQuery + (fNegligible ? "" : " and isNegligible = 0") + (fLax ? "" : " and isLax = 0");
            Cursor cursor = db.rawQuery(query, (String[]) null);
            cr = new CursorWrapper(cursor);

            // With no row the count stays 0.
            if (cr.moveToFirst())
            {
                notForwardedItemsCount = cr.getInt(cr.getColumnIndex("count"));
            }

            db.setTransactionSuccessful();
        }
        catch (Exception new_ex)
        {
            throw new SQLStorageException(new_ex);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
            db.endTransaction();
        }
        return notForwardedItemsCount;
    }

    /**
     * @{inheritDoc
     */
    @Override
    public int getAllNotForwardedItemsCount(boolean fNegligible, boolean fLax) throws SQLStorageException
    {

        // Counts every unforwarded action whether or not its file is still uploading, narrowed by
        // the negligible and lax flags.
        int result = getQueriedNotForwardedItemsCount("SELECT COUNT(*) as count FROM queue where forwarded = 0",
                fNegligible, fLax);
        return result;
    }

    /**
     * @{inheritDoc
     */
    @Override
    public int getBinariesUploadDrivenNotForwardedItemsCount(boolean fNegligible, boolean fLax)
            throws SQLStorageException
    {
        int result = 0;
        String queryPattern;
        // With file forwarding on, actions whose files are still uploading are counted too;
        // otherwise actions whose file still has an uploads row are left out.
        if (accountStorageManager.getFileForwardingState())
        {
            queryPattern = "SELECT COUNT(*) as count FROM queue where forwarded = 0";
        }
        else
        {
            // The inner SELECT exposes forwarded, isNegligible and isLax so the conditions
            // appended by getQueriedNotForwardedItemsCount can apply to the outer query.
            queryPattern =
                "SELECT count(*) as count FROM (SELECT queue.id, queue.forwarded, queue.isNegligible, queue.isLax FROM queue "
                        + "LEFT OUTER JOIN queue_referenced_data ON (queue_referenced_data.queueId = queue.id)"
                        + " WHERE queue_referenced_data.fileReferenceId NOT IN (SELECT uploads.fileReferenceId FROM uploads) OR queue_referenced_data.fileReferenceId IS NULL)"
                        + " WHERE forwarded = 0";
        }

        result = getQueriedNotForwardedItemsCount(queryPattern, fNegligible, fLax);

        return result;
    }

    /**
     * @{inheritDoc
     */
    @Override
    public boolean isQueueEmpty(boolean fLax) throws SQLStorageException
    {
        // Negligible actions make the queue non-empty here, because fNegligible true keeps them,
        // unlike the marker-file checks that ignore them; fLax chooses whether lax actions count.
        return getBinariesUploadDrivenNotForwardedItemsCount(true, fLax) == 0;
    }

    /**
     * @{inheritDoc
     */
    @Override
    public List<CustomTableMetadata> getCustomTablesMetadata()
    {
        return daoManager.getCustomTablesMetadataDAO().selectAll();
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void setCustomTableServerValues(String tableName, long totalNumberOfRecords, String serverRefreshTimestamp)
    {
        daoManager.getCustomTablesMetadataDAO()
                .upsertTableServerValues(tableName, totalNumberOfRecords, serverRefreshTimestamp);
    }

    /**
     * @{inheritDoc
     */
    @Override
    @SuppressWarnings("PMD.UselessParentheses")
    public String getFileReferenceIdForGivenItem(String type, String handle, boolean getBasedOnRealHandle, int softflag)
    {
        CursorWrapper cr = null;
        String fileReference = null;

        // A missing type or handle cannot match any row, so null is returned before any table
        // choice or copying.
        if ((type == null) || (handle == null))
        {
            return null;
        }

        final String offlineStorageTable;
        final String offlineRefFilesTable;

        // During full sync the lookup targets the temporary tables that hold the incoming client
        // store; otherwise it targets the live ones.
        if (SyncContext.getContext().isFullSync())
        {
            offlineStorageTable = "offline_storage_temporary";
            offlineRefFilesTable = "offline_storage_referenced_files_temporary";
        }
        else
        {
            offlineStorageTable = "offline_storage";
            offlineRefFilesTable = "offline_storage_referenced_files";
        }

        if (SyncContext.getContext().isFullSync())
        {
            // The item is first copied from the live tables into the temporary ones, so the lookup
            // below can find a reference that is not yet in the full sync data.
            updateFileReferenceForForceFullSync(type, handle);
        }

        DatabaseConnection db = storageConnector.getConnection();

        // %1$s is the referenced-files table and %2$s the storage table. With getBasedOnRealHandle
        // false the softflag test is just "softflag = ?"; with true it becomes "(softflag = ? OR
        // softflag = 0 OR softflag = 3)" on the storage table, so rows with softflag 0 or 3 also
        // match.
        String query = String.format(
                "SELECT %1$s.fileReference FROM %1$s" + " LEFT JOIN %2$s"
                        + " ON (%2$s.type = %1$s.offlineStorageType AND %2$s.handle = %1$s.offlineStorageHandle"
                        + " AND %2$s.softflag = %1$s.offlineStorageSoftflag) WHERE %2$s.type = ? AND %2$s.handle = ?"
                        + " AND (%2$s.softflag = ?" + (getBasedOnRealHandle ? " OR %2$s.softflag = 0 OR %2$s.softflag = 3)" : ")"),
                offlineRefFilesTable, offlineStorageTable);

        String[] args = new String[] { type, handle, String.valueOf(softflag) };
        try
        {
            Cursor cursor = db.rawQuery(query, args);
            cr = new CursorWrapper(cursor);
            // Only the first matching row is read; the result is null when nothing matches.
            if (cr.moveToFirst())
            {
                if (!cr.isAfterLast())
                {
                    fileReference = cr.getString(cr.getColumnIndex("fileReference"));
                }
            }
        }
        catch (Exception ex)
        {
            throw new SQLStorageException(ex);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
        }
        return fileReference;
    }

    // Copies the item and its file reference into the temporary full sync tables
    private void updateFileReferenceForForceFullSync(String type, String handle) throws SQLStorageException
    {
        // Reads from the live tables without a surrounding transaction; the first joined row for
        // type and handle supplies siip, softflag and file reference.
        DatabaseConnection db = storageConnector.getConnection();
        CursorWrapper cr = null;
        String siip = null;
        int softflag = 0;
        String fileReference = null;

        try
        {
            Cursor cursor = db.rawQuery(
                    "SELECT offline_storage.siip, offline_storage.softflag, offline_storage_referenced_files.fileReference"
                            + " FROM offline_storage_referenced_files LEFT JOIN offline_storage"
                            + " ON (offline_storage.type = offline_storage_referenced_files.offlineStorageType"
                            + " AND offline_storage.handle = offline_storage_referenced_files.offlineStorageHandle"
                            + " AND offline_storage.softflag = offline_storage_referenced_files.offlineStorageSoftflag)"
                            + " WHERE offline_storage.type = ? AND offline_storage.handle = ?",
                    new String[] { type, handle });
            cr = new CursorWrapper(cursor);

            if (cr.moveToFirst() && !cr.isAfterLast())
            {
                siip = cr.getString(cr.getColumnIndex("siip"));
                softflag = cr.getInt(cr.getColumnIndex("softflag"));
                fileReference = cr.getString(cr.getColumnIndex("fileReference"));
            }
        }
        catch (Exception ex)
        {
            throw new SQLStorageException(ex);
        }
        finally
        {
            if (null != cr && !cr.isClosed())
            {
                cr.close();
            }
        }

        try
        {
            db.beginTransaction();
            // Only an item that has a file reference is copied, otherwise the transaction ends
            // with no changes. Both inserts share the transaction, so the item and its reference
            // appear in the temporary tables together.
            if (fileReference != null)
            {
                executeQuery("INSERT INTO offline_storage_temporary (type, handle, siip, softflag) VALUES (?,?,?,?)",
                        new String[] { type, handle, siip, String.valueOf(softflag) }, 102);
                executeQuery("INSERT INTO offline_storage_referenced_files_temporary (offlineStorageType, offlineStorageHandle, fileReference, offlineStorageSoftflag) VALUES (?,?,?,?)",
                        new String[] { type, handle, fileReference, String.valueOf(softflag) }, 102);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            throw new SQLStorageException(ex);
        }
        finally
        {
            db.endTransaction();
        }
    }

    // Empty argument list
    private static final String[] emptyStatement = {};

    /**
     * Binds the converted arguments and wraps the cursor; the caller owns the returned wrapper and
     * must close it.
     */
    private static CursorWrapper getQueryResults(DatabaseConnection db, String query, List<Object> rawQueryArguments)
    {
        String[] args = getArgsFromList(rawQueryArguments);
        Cursor cursor = db.rawQuery(query, args);
        return new CursorWrapper(cursor);
    }

    /**
     * Converts query arguments to the String[] that rawQuery takes: null stays null, a String is
     * used as is, a BigDecimal becomes its toString form and any other type throws
     * IllegalArgumentException. Example: ["a", new BigDecimal("1.50"), null] becomes {"a", "1.50",
     * null}. A null or empty list maps to the shared empty array.
     */
    private static String[] getArgsFromList(List<Object> rawQueryArguments)
    {

        String[] rawQuriesAsArray;
        if (rawQueryArguments != null && !rawQueryArguments.isEmpty())
        {
            rawQuriesAsArray = new String[rawQueryArguments.size()];
            int i = 0;
            for (Object rawQueryArgument : rawQueryArguments)
            {
                if (rawQueryArgument == null)
                {
                    rawQuriesAsArray[i] = null;
                }
                else if (rawQueryArgument instanceof String)
                {
                    rawQuriesAsArray[i] = (String) rawQueryArgument;
                }
                else if (rawQueryArgument instanceof BigDecimal)
                {
                    BigDecimal bigDecimal = (BigDecimal) rawQueryArgument;
                    rawQuriesAsArray[i] = bigDecimal.toString();
                }
                else
                {
                    throw new IllegalArgumentException("Could not bind argument: " + rawQueryArgument);
                }
                i++;
            }
        }
        else
        {
            rawQuriesAsArray = emptyStatement;
        }

        return rawQuriesAsArray;

    }

    /**
     * Runs a caller-supplied query and turns each row into a Map through rowParser.
     * full_column_names is switched on so SQLite reports table-qualified column names to the
     * parser, and switched off again in finally before the transaction ends so later queries on
     * the connection see plain names.
     */
    private List runQuery(DatabaseConnection connection, String query, List<Object> rawQueryArguments,
            RowParser rowParser) throws SQLStorageException
    {
        if (query == null)
        {
            throw new SQLStorageException("Query must not be null");
        }

        CursorWrapper cr = null;

        List<Map> rows;
        try
        {
            connection.beginTransaction();
            connection.execSQL("PRAGMA full_column_names = true;");

            cr = getQueryResults(connection, query, rawQueryArguments);
            rows = getRows(cr, rowParser);

            connection.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            // Any failure, including the IllegalArgumentException from argument conversion,
            // surfaces as SQLStorageException and the transaction is not marked successful.
            throw new SQLStorageException(ex);
        }
        finally
        {
            connection.execSQL("PRAGMA full_column_names = false;");

            connection.endTransaction();
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
        }

        return rows;
    }

    /**
     * Returns an empty list when the cursor has no rows; rows keep the cursor's order.
     */
    private static List<Map> getRows(CursorWrapper cr, RowParser rowParser) throws SQLStorageException
    {
        List<Map> rows = new ArrayList<>();
        if (cr.moveToFirst())
        {
            while (!cr.isAfterLast())
            {
                rows.add(rowParser.getRow(cr));
                cr.moveToNext();
            }
        }
        return rows;
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void clearActions() throws SQLStorageException
    {
        // Removes every queue row, forwarded or not, then clears the marker file and account flag
        // without counting, since the queue was just emptied.
        DatabaseConnection db = storageConnector.getConnection();
        try
        {
            db.beginTransaction();

            String query = "DELETE FROM queue";
            executeQuery(query, null, 104, true);

            db.setTransactionSuccessful();
        }
        catch (Exception new_ex)
        {
            throw new SQLStorageException(new_ex);
        }
        finally
        {
            db.endTransaction();
        }

        removeQueueNotEmptyFileIfExists();
        updateQueueStatusFlag(false);
    }

    /**
     * Empties the static statement map shared by all instances.
     */
    public void clearCache()
    {
        statementsMap.clear();
    }

    /**
     * Delivered through EventBus when an account closes: cached statements are dropped, and the
     * DAO and connection layers are reset so nothing tied to the old account is reused.
     */
    @Subscribe
    public void onEvent(AccountManagerEvent.OnClose event)
    {
        clearCache();
        if (daoManager != null)
        {
            daoManager.reset();
        }
        if (storageConnector != null)
        {
            storageConnector.reset();
        }
    }

    /**
     * Drops every table named SRC_% along with a view of the same name, if either exists. In full
     * sync this runs before the TMP_ tables are renamed, because SQLite refuses to rename a table
     * onto an existing name. On an empty result moveToFirst leaves the cursor after the last row
     * and the loop does nothing.
     */
    private void removeOldDatapageTables(DatabaseConnection db) throws SQLStorageException
    {
        CursorWrapper cr = null;
        try
        {
            Cursor c =
                db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'SRC_%'", (String[]) null);
            cr = new CursorWrapper(c);

            cr.moveToFirst();
            while (!cr.isAfterLast())
            {
                executeQuery("DROP TABLE IF EXISTS " + cr.getString(0), null, 109);
                executeQuery("DROP VIEW IF EXISTS " + cr.getString(0), null, 109);
                cr.moveToNext();
            }
        }
        catch (Exception e)
        {
            throw new SQLStorageException(e);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
        }
    }

    /**
     * Turns each TMP_<name> table into SRC_<name> and rebuilds the view <name> over it. Example:
     * TMP_orders gives finalTableName "orders" and tmpTableName "SRC_orders"; replace substitutes
     * both placeholders, producing "ALTER TABLE TMP_orders RENAME TO SRC_orders".
     */
    private void alterTemporaryDatapageTablesToFinal(DatabaseConnection db) throws SQLStorageException
    {
        CursorWrapper cr = null;
        try
        {
            Cursor c =
                db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'TMP_%'", (String[]) null);
            cr = new CursorWrapper(c);

            cr.moveToFirst();
            while (!cr.isAfterLast())
            {
                String finalTableName = cr.getString(0).substring("TMP_".length(), cr.getString(0).length());
                String tmpTableName = STORAGE_TABLE_PREFIX + finalTableName;
                executeQuery(RENAME_DMP_TABLE_TO_SRC.replace("?", finalTableName), null, 105);
                executeQuery(DROP_VIEW_INDEX + finalTableName, null, 109);

                // The view is recreated only when schema info holds a column list for the table;
                // the old view was dropped just above either way.
                JSONArray columnJsonArray = daoManager.getSchemaInfoDAO().getTableColumns(finalTableName);
                if (columnJsonArray != null)
                {
                    String query = new CreateViewSchemaOperation(finalTableName, tmpTableName, columnJsonArray).build();
                    executeQuery(query, null, 105);
                }

                cr.moveToNext();
            }
        }
        catch (Exception e)
        {
            throw new SQLStorageException(e);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
        }
    }

    /**
     * Creates one index per entry of each table definition's indices array, numbered by position,
     * then one more from the single-argument CreateIndexSchemaOperation. The definitions come from
     * getQueryTableMap, so they reflect whichever schema_info rows were cached.
     */
    private void createDatapageIndices() throws SQLStorageException
    {
        CursorWrapper cr = null;

        try
        {
            Map<String, ReplicatedQueryTable> tableMap = getQueryTableMap();
            for (Map.Entry<String, ReplicatedQueryTable> entry : tableMap.entrySet())
            {
                ReplicatedQueryTable qt = entry.getValue();

                CUDTableDef tableDef = qt.getTableDefinition();

                JSONArray indices = tableDef.getIndices();

                for (int i = 0; i < indices.length(); i++)
                {
                    String query = new CreateIndexSchemaOperation(tableDef.getTableName(), indices.getJSONArray(i), i)
                            .build();
                    executeQuery(query, null, 105);
                }

                String query = new CreateIndexSchemaOperation(tableDef.getTableName()).build();
                executeQuery(query, null, 105);
            }
        }
        catch (Exception e)
        {
            throw new SQLStorageException(e);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
        }
    }

    /**
     * Used on rejection during full sync: drops every TMP_ table and deletes the schema_info rows
     * with softflag 2 that createTemporaryDatapageTable wrote, so nothing of the aborted full sync
     * remains.
     */
    public void removeTemporaryDatapageTables(DatabaseConnection db) throws SQLStorageException
    {
        CursorWrapper cr = null;
        try
        {
            Cursor c =
                db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'TMP_%'", (String[]) null);
            cr = new CursorWrapper(c);

            cr.moveToFirst();
            while (!cr.isAfterLast())
            {
                executeQuery("DROP TABLE IF EXISTS " + cr.getString(0), null, 109);
                cr.moveToNext();
            }

            executeQuery("DELETE FROM schema_info WHERE softflag = 2", null, 104);
        }
        catch (Exception e)
        {
            throw new SQLStorageException(e);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
        }
    }

    /**
     * Runs after the datapage tables are swapped: rows with softflag 0 are deleted first and the
     * softflag 2 rows from the full sync then become softflag 0. Reversing the order would make
     * the delete remove the new rows as well.
     */
    private void applySoftFlagForSchemaInfo() throws SQLStorageException
    {
        try
        {

            executeQuery("DELETE FROM schema_info WHERE softflag = 0", null, 104);
            executeQuery("UPDATE schema_info SET softflag = 0 WHERE softflag = 2", null, 103);
        }
        catch (Exception new_ex)
        {
            ALog.e(TAG, "Transaction for ApplySoftFlagForSchemaInfo failed.");
            throw new SQLStorageException(new_ex);
        }
    }

    /**
     * Callers invoke this only after their database transaction has ended.
     */
    private void removeFilesByReference(Collection<String> references)
    {
        fileStorageManager.removeFilesByReference(references);
    }

    /**
     * Collects handles of type from offline_storage by softflag: conditionFullSync picks 0,
     * otherwise conditionReject false picks 1 and true picks 2. The collection passed in decides
     * duplicates: a List keeps them and a LinkedHashSet drops them. Cursor errors are not wrapped
     * here.
     */
    private void getItemSoftTransactions(Collection<String> retValue, DatabaseConnection c, String type,
            boolean conditionFullSync, boolean conditionReject)
    {
        CursorWrapper cr = null;

        String query = null;
        if (conditionFullSync)
        {
            query = "SELECT handle FROM offline_storage WHERE softflag = 0 AND type = ?";
        }
        else if (!conditionReject)
        {
            query = "SELECT handle FROM offline_storage WHERE softflag = 1 AND type = ?";
        }
        else
        {
            query = "SELECT handle FROM offline_storage WHERE softflag = 2 AND type = ?";
        }

        try
        {
            Cursor cursor = c.rawQuery(query, new String[] { type });

            cr = new CursorWrapper(cursor);
            if (cr.moveToFirst())
            {
                while (!cr.isAfterLast())
                {
                    String handle = cr.getString(cr.getColumnIndex("handle"));
                    retValue.add(handle);
                    cr.moveToNext();
                }
            }
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
        }
    }

    /**
     * Joins storage rows to their referenced files on type, handle and softflag; the caller
     * appends the WHERE condition. The LEFT JOIN yields null references for items without files,
     * which getModifiedItems skips.
     */
    private static final String ITEMS_SQL_QUERY =
            "SELECT offline_storage_referenced_files.fileReference FROM offline_storage "
                    + "LEFT JOIN offline_storage_referenced_files ON "
                    + "(offline_storage.type = offline_storage_referenced_files.offlineStorageType AND "
                    + "offline_storage.handle = offline_storage_referenced_files.offlineStorageHandle AND "
                    + "offline_storage.softflag = offline_storage_referenced_files.offlineStorageSoftflag) WHERE ";

    /**
     * Builds one placeholder per softflag value, so {"1", "3"} gives "offline_storage.softflag IN
     * (?,?);". Returns the distinct non-null file references of the matching rows.
     */
    private Set<String> getModifiedItems(DatabaseConnection connection, String[] modifiedItems)
    {
        HashSet<String> references = new HashSet<>();
        CursorWrapper wrapper = null;

        int paramsNum = modifiedItems.length;
        List<String> softflagParams = Collections.nCopies(paramsNum, "?");
        String paramsProjection = TextUtils.join(",", softflagParams);
        String query = ITEMS_SQL_QUERY + " offline_storage.softflag IN (" + paramsProjection + ");";

        try
        {
            Cursor cursor = connection.rawQuery(query, modifiedItems);

            wrapper = new CursorWrapper(cursor);
            if (wrapper.moveToFirst())
            {
                while (!wrapper.isAfterLast())
                {
                    String fileReference = wrapper.getString(wrapper.getColumnIndex("fileReference"));
                    if (fileReference != null)
                    {
                        references.add(fileReference);
                    }
                    wrapper.moveToNext();
                }
            }
        }
        finally
        {
            if ((null != wrapper) && (!wrapper.isClosed()))
            {
                wrapper.close();
            }

        }

        return references;
    }

    /**
     * Works on sets of file references. Example: softflag 1 or 3 references {A, B} and softflag 2
     * references {B, C}; on reject the result is {C}, otherwise {A}. A reference present in both
     * groups is kept on disk either way.
     */
    private Collection<String> extractReferencedFilesToBeDeleted(DatabaseConnection db, boolean reject)
    {
        Set<String> readyToDelete =
                getModifiedItems(db, new String[] { String.valueOf(1), String.valueOf(3) });
        Set<String> originallyModified = getModifiedItems(db, new String[] { String.valueOf(2) });
        if (reject)
        {
            originallyModified.removeAll(readyToDelete);
            return originallyModified;
        }
        readyToDelete.removeAll(originallyModified);
        return readyToDelete;
    }

    private static final String STORAGE_TABLE_PREFIX = "SRC_";

    /**
     * Both ? marks are replaced with the same table name through String.replace rather than bound
     * as SQL parameters.
     */
    private static final String RENAME_DMP_TABLE_TO_SRC = "ALTER TABLE TMP_? RENAME TO " + STORAGE_TABLE_PREFIX + "?";

    private static final String DROP_VIEW_INDEX = "DROP VIEW IF EXISTS ";

    /**
     * Reads offline items of one type while skipping rows with softflag 2. Each result map holds
     * type, handle, content and url, where url comes from fileStorageManager for the joined file
     * reference, which may be null for items with no referenced file.
     */
    private List<Map<String, Object>> readItems(DatabaseConnection connection, GetItemsData getItemsData) throws SQLStorageException
    {
        String type = getItemsData.getType();
        String handle = getItemsData.getHandle();

        CursorWrapper cr = null;

        String query = "SELECT s.type, s.handle, s.content, r.fileReference"
                + " FROM offline_storage s LEFT JOIN offline_storage_referenced_files r"
                + " ON (s.type = r.offlineStorageType AND s.handle = r.offlineStorageHandle AND s.softflag = r.offlineStorageSoftflag)" + " WHERE s.type = ?"
                + " AND s.handle = ? AND s.softflag != 2";

        // A * anywhere in the handle switches to LIKE and every * becomes %, so "photo-*" matches
        // every handle starting with "photo-".
        if (handle.contains("*"))
        {
            query = "SELECT s.type, s.handle, s.content, r.fileReference"
                    + " FROM offline_storage s LEFT JOIN offline_storage_referenced_files r"
                    + " ON (s.type = r.offlineStorageType AND s.handle = r.offlineStorageHandle AND s.softflag = r.offlineStorageSoftflag)" + " WHERE s.type = ?"
                    + " AND s.handle LIKE ? AND s.softflag != 2";

            handle = handle.replaceAll("\\*", "%");
        }

        List<Map<String, Object>> retValue = new ArrayList<>();
        Map<String, Object> tmpItem;
        try
        {
            Cursor cursor = connection.rawQuery(query, new String[] { type, handle });
            cr = new CursorWrapper(cursor);
            if (cr.moveToFirst())
            {
                while (!cr.isAfterLast())
                {
                    tmpItem = new HashMap<>();
                    tmpItem.put("type", cr.getString(cr.getColumnIndex("type")));
                    tmpItem.put("handle", cr.getString(cr.getColumnIndex("handle")));
                    tmpItem.put("content", cr.getString(cr.getColumnIndex("content")));

                    String fileId = cr.getString(cr.getColumnIndex("fileReference"));
                    tmpItem.put("url", fileStorageManager.getFileSystemUrl(fileId));
                    retValue.add(tmpItem);

                    cr.moveToNext();
                }
            }
        }
        catch (Exception ex)
        {
            throw new SQLStorageException(ex);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
        }

        return retValue;
    }

    /**
     * Both overloads pass straight to the DAO with operationType unchanged; the delta-sync apply
     * path sums the returned values.
     */
    protected long executeQuery(String query, Object[] arguments, int operationType)
    {
        return daoManager.getDAO().executeQuery(query, arguments, operationType);
    }

    protected long executeQuery(String query, Object[] arguments, int operationType, boolean allowResultSet)
    {
        return daoManager.getDAO().executeQuery(query, arguments, operationType, allowResultSet);
    }

    /**
     * For each cached table, runs its APPLY_SOFT_DELETED query then its APPLY_SOFT_UPSERTED query,
     * skipping either when null. The two return values are summed, and a positive sum reports the
     * table to the reporter as modified. The interrupt flag is checked between steps.
     */
    @SuppressWarnings("PMD.ExcessiveMethodLength")
    private void applySoftTransactionsForLargeDatapagesDuringDeltaSync() throws SQLStorageException, InterruptedException
    {
        for (Map.Entry<String, ReplicatedQueryTable> entry : getQueryTableMap().entrySet())
        {
            ReplicatedQueryTable qt = entry.getValue();
            interruptIfNeeded();

            long changedRecords = 0;

            String query = qt.getOperationQuery(ReplicatedQueryTable.Operation.APPLY_SOFT_DELETED, false);
            if (query != null)
            {
                changedRecords += executeQuery(query, null, 104);
            }

            interruptIfNeeded();

            query = qt.getOperationQuery(ReplicatedQueryTable.Operation.APPLY_SOFT_UPSERTED, false);
            if (query != null)
            {
                changedRecords += executeQuery(query, null, 103);
            }

            if (reporter != null && changedRecords > 0)
            {
                reporter.addModifiedCustomTable(entry.getKey());
            }

        }
    }

    /**
     * The order is required: old SRC_ tables go before TMP_ tables take their names, indices are
     * built on the renamed tables, and schema_info flags change last. An interrupt between steps
     * aborts with InterruptedException.
     */
    private void applySoftTransactionsForLargeDatapagesDuringFullSync() throws SQLStorageException, InterruptedException
    {
        DatabaseConnection db = storageConnector.getConnection();

        interruptIfNeeded();
        removeOldDatapageTables(db);

        interruptIfNeeded();
        alterTemporaryDatapageTablesToFinal(db);

        interruptIfNeeded();
        createDatapageIndices();

        interruptIfNeeded();
        applySoftFlagForSchemaInfo();
    }

    /**
     * @{inheritDoc
     */
    @Override
    public boolean areLockedActions()
    {
        // Answers whether any queue row is still marked forwarded = 1, as set by lockItems. A
        // COUNT query returns one row, so a missing row is raised as an error.
        DatabaseConnection db = storageConnector.getConnection();
        CursorWrapper cr = null;
        boolean areLockedActions = false;
        boolean hasResult;

        try
        {
            String query = "SELECT COUNT(*) as count FROM queue WHERE forwarded = 1 ORDER BY id ASC";
            Cursor c = db.rawQuery(query, (String[]) null);
            cr = new CursorWrapper(c);

            hasResult = cr.moveToFirst();
            if (hasResult)
            {
                areLockedActions = (cr.getInt(cr.getColumnIndex("count")) > 0);
            }
        }
        catch (Exception e)
        {
            throw new SQLStorageException(e);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
        }

        if (!hasResult)
        {
            throw new SQLStorageException("Could not execute proper query for areLockedActions() method.");
        }
        return areLockedActions;
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void rejectSoftTransactions() throws SQLStorageException
    {
        ALog.i(TAG, "Rejecting soft transaction");
        DatabaseConnection db = storageConnector.getConnection();

        Collection<String> unusedReferences = null;

        try
        {
            db.beginTransaction();

            // Existing temporary storage means a full sync was under way: its file references are
            // collected and the temporary schema removed. Otherwise the delta path collects
            // references, restores softflag 1 rows to 0 and deletes rows whose softflag is neither
            // 0 nor 3.
            if (daoManager.getOfflineStorageDAO().checkIfExistsTempStorage())
            {
                unusedReferences = daoManager.getOfflineStorageDAO().extractReferencedFilesToBeDeletedInFullSync(true);
                daoManager.getOfflineStorageDAO().removeTempClientStoreSchema();
            }
            else
            {
                unusedReferences = extractReferencedFilesToBeDeleted(db, true);
                executeQuery(RESET_TRANSACTIONS_SQL, null, 103);
                executeQuery(DELETE_ALL_TRANSACTIONS_AND_BATCHES, null, 104);
            }
            // getCurrentSynchronizationInfo inside this call updates the reporter;
            // setReplicationReporterFullSyncFlag(false) below then clears the flag again.
            rejectSoftTransacionForLargeDatapages(db);
            // Record 1 is deleted here, while resetSynchronizationInfo on the apply path instead
            // deletes record 0 and renumbers record 1 as 0.
            daoManager.getSynchronizationInfoDAO().deleteRecord(1);
            daoManager.getCustomTablesMetadataDAO().clearServerValues();
            db.setTransactionSuccessful();
            setReplicationReporterFullSyncFlag(false);
        }
        catch (Exception rejectException)
        {
            throw new SQLStorageException(rejectException);
        }
        finally
        {
            db.endTransaction();
        }
        // Files are removed only after the transaction ended without an exception, so a failed
        // rejection leaves every file on disk.
        removeFilesByReference(unusedReferences);
    }

    /**
     * Does nothing without a current synchronization record. In delta sync it runs each table's
     * REJECT_SOFT_DELETED_TRANSACTION and REJECT_SOFT_INSERTED_TRANSACTION queries, skipping null
     * ones; in full sync it drops the TMP_ tables instead.
     */
    private void rejectSoftTransacionForLargeDatapages(DatabaseConnection connection) throws SQLStorageException
    {
        SynchronizationInfo sInfo = getCurrentSynchronizationInfo();
        if (sInfo != null)
        {
            Map<String, ReplicatedQueryTable> tableMap = getQueryTableMap();

            boolean fullSync = SyncContext.getContext().isFullSync();
            if (!fullSync)
            {
                for (ReplicatedQueryTable qt : tableMap.values())
                {
                    String query =
                        qt.getOperationQuery(ReplicatedQueryTable.Operation.REJECT_SOFT_DELETED_TRANSACTION, fullSync);
                    if (query != null)
                    {
                        executeQuery(query, null, 103);
                    }

                    query =
                        qt.getOperationQuery(ReplicatedQueryTable.Operation.REJECT_SOFT_INSERTED_TRANSACTION, fullSync);
                    if (query != null)
                    {
                        executeQuery(query, null, 104);
                    }
                }
            }
            else
            {
                removeTemporaryDatapageTables(connection);
            }
        }
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void truncateTable(String tableName, boolean doFullSync) throws SQLStorageException
    {
        // The query is built outside the transaction from the cached definition, with doFullSync
        // choosing the variant; the DAO runs it with result sets allowed.
        final ReplicatedQueryTable table = getReplicatedQueryTableByName(tableName);

        final String query = table.getOperationQuery(ReplicatedQueryTable.Operation.TRUNCATE_TABLE, doFullSync);

        daoManager.transaction(new DAOCommand<Void>()
        {

            @Override
            public void execute(DAOProvider provider)
            {
                provider.getDAO().executeQuery(query, null, 103, true);
            }

        });
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void softTableTransaction(final ReplicatedQueryTable table, final List<CUDRecord> cudBatch,
            final int currentItemNumber)
            throws SQLStorageException
    {
        // All records of the batch and the progress marker commit together: either every record is
        // applied and the last record's primary key and currentItemNumber are stored, or nothing
        // changes. The last record's key is read after the loop, so cudBatch needs at least one
        // record.
        daoManager.transaction(new DAOCommand<Void>()
        {
            @Override
            public void execute(DAOProvider provider) throws SQLStorageException
            {
                CUDRecord cudRecord = null;
                for (CUDRecord record : cudBatch)
                {
                    cudRecord = record;
                    try
                    {
                        processCudRecord(table, cudRecord);
                    }
                    catch (CUDRecordException e)
                    {
                        // The failing record is logged with its keys and values when the error
                        // mentions UNIQUE, then the exception aborts the whole batch.
                        ALog.i(TAG, "Could not apply CUD soft batch transaction: " + e);
                        logUniqueError(cudRecord, e);
                        throw new SQLStorageException(e);
                    }
                }
                provider.getSynchronizationInfoDAO().updateCurrentRecordCurrentCUDKey(cudRecord.getPrimaryKeyJson());
                provider.getSynchronizationInfoDAO().updateCurrentRecordCurrentItemNumber(currentItemNumber);
            }
        });
    }

    /**
     * Only messages containing UNIQUE are logged; values are read for the current sync mode, and a
     * failure to read them is logged instead of thrown.
     */
    private void logUniqueError(CUDRecord cudRecord, Exception ex)
    {
        String message = ex.getMessage();
        if (message != null && message.contains("UNIQUE"))
        {
            try
            {
                boolean isFullSync = SyncContext.getContext().isFullSync();
                ALog.e(TAG, "Constraints violated for record keys: [" + getArrayAsString(cudRecord.getKeys())
                        + "] and values: [" + getArrayAsString(cudRecord.getValues(isFullSync)) + "]");
            }
            catch (CUDRecordException exInner)
            {
                ALog.e(TAG, "Could not report error: " + exInner);
            }
        }
    }

    /**
     * Joins elements with ", ", so {1, null, "x"} becomes "1, null, x".
     */
    private String getArrayAsString(Object[] array)
    {
        StringBuilder arrayAsString = new StringBuilder();
        boolean first = true;
        for (Object object : array)
        {
            if (!first)
            {
                arrayAsString.append(", ");
            }
            arrayAsString.append(object);
            first = false;
        }
        return arrayAsString.toString();
    }

    /**
     * Every record first deletes any row with its keys, and an UPSERT then inserts the full
     * values, so an upsert is a delete plus an insert that does not collide with the row it
     * replaces. The sync mode is read once and picks the query variants for both steps.
     */
    private void processCudRecord(final ReplicatedQueryTable table, CUDRecord cudRecord) throws CUDRecordException
    {
        boolean fullSync = SyncContext.getContext().isFullSync();

        String query;

        query = table.getOperationQuery(ReplicatedQueryTable.Operation.DELETE_RECORD, fullSync);
        if (query != null)
        {
            executeQuery(query, cudRecord.getKeys(), 104);
        }

        if (cudRecord.getOperation() == CUDRecord.Operation.UPSERT)
        {
            query = table.getOperationQuery(ReplicatedQueryTable.Operation.INSERT_RECORD, fullSync);

            if (query != null)
            {
                executeQuery(query, cudRecord.getValues(fullSync), 102);
            }
        }
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void createTempClientStoreSchema() throws SQLStorageException
    {
        daoManager.transaction(new DAOCommand<Void>()
        {
            @Override
            public void execute(DAOProvider provider)
            {
                provider.getOfflineStorageDAO().createTempClientStoreSchema();
            }
        });
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void softTransaction(final TransactionItem item) throws SQLStorageException
    {
        // The item write and its progress update share one transaction.
        daoManager.transaction(new DAOCommand<Void>()
        {
            @Override
            public void execute(DAOProvider provider) throws SQLStorageException
            {
                try
                {
                    provider.getOfflineStorageDAO().softTransaction(item);
                    transactionItemPartialUpdate(item, provider);
                }
                catch (Exception ex)
                {
                    // Rethrows only when the action is 1, or when the item is an update and the
                    // action is not 4. Any other failure is logged as a duplicate type and handle,
                    // and progress still advances so the item is passed over rather than retried.
                    if (item.getAction() != 4
                            && (item.getAction() == 4 || item.getAction() == 1 || item.isUpdate()))
                    {
                        throw new SQLStorageException(ex);
                    }
                    else
                    {
                        ALog.wtf(TAG, "-------------------------- ERROR --------------------------\n"
                                + "Packaging error! - two (or more) items with the same type and handle found in the current synchronization.\n"
                                + "Item of type \"" + item.getType() + "\" with handle \"" + item.getHandle()
                                + "\"" + "was already transferred.\nThis item will be ignored.\n", ex);
                        transactionItemPartialUpdate(item, provider);
                    }
                }
            }
        });
    }

    /**
     * A partial item keeps its own item number along with bytes read, handle and type, so reading
     * can continue inside it; a complete item moves on. Example: complete item 7 stores 8, 0,
     * null, null.
     */
    private void transactionItemPartialUpdate(TransactionItem item, DAOProvider provider)
    {
        if (item.isPartial())
        {
            provider.getSynchronizationInfoDAO().currentRecordPartialUpdate(item.getItemNumber(), item.getReadBytes(),
                    item.getHandle(), item.getType());
        }
        else
        {
            provider.getSynchronizationInfoDAO().currentRecordPartialUpdate(item.getItemNumber() + 1, 0, null, null);
        }
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void clearStorage() throws SQLStorageException
    {
        // Deletes all offline items, synchronization record 1, all schema_info rows and all custom
        // table metadata in one transaction. Stored files are removed inside the try, after the
        // transaction is marked successful.
        DatabaseConnection db = storageConnector.getConnection();

        try
        {
            db.beginTransaction();
            executeQuery("DELETE FROM  offline_storage", null, 104);
            daoManager.getSynchronizationInfoDAO().deleteRecord(1);
            executeQuery("DELETE FROM  schema_info", null, 104);
            daoManager.getCustomTablesMetadataDAO().deleteAll();
            db.setTransactionSuccessful();
            fileStorageManager.removeAllFiles();
        }
        catch (Exception new_ex)
        {
            throw new SQLStorageException(new_ex);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void createTemporaryDatapageTable(String tableName, JSONArray tableStructure, JSONArray indices,
            int nextItemNumber) throws SQLStorageException
    {
        // Creates the temporary table, records its schema with softflag 2 and advances the item
        // number in one transaction, so a failure leaves neither the schema row nor the advanced
        // progress behind.
        DatabaseConnection db = storageConnector.getConnection();

        try
        {
            db.beginTransaction();
            String query = new CreateTemporaryTableSchemaOperation(tableName, tableStructure).build();
            executeQuery(query, null, 105);
            // softflag 2 keeps this definition apart from the live ones until
            // applySoftFlagForSchemaInfo promotes it, or removeTemporaryDatapageTables deletes it
            // on rejection.
            executeQuery(INSERT_INTO_SCHEMA_INFO, new Object[] { tableName, indices.toString(),
                tableStructure.toString(), 2 }, 102);
            daoManager.getSynchronizationInfoDAO().updateCurrentRecordCurrentItemNumber(nextItemNumber);

            db.setTransactionSuccessful();
        }
        catch (Exception new_ex)
        {
            ALog.e(TAG, "Transaction for Create Table failed.");
            throw new SQLStorageException(new_ex);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void setSynchronizationIdAndTimestamp(String synchronizationId, long syncTimestamp)
    {
        daoManager.getSynchronizationInfoDAO().updateSynchronizationIdAndTimestamp(synchronizationId, syncTimestamp);
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void setReporter(ReplicationReporter reporter)
    {
        this.reporter = reporter;
    }

    /**
     * Loads on first use; later calls return the same map until clearReplicatedQueryTableMap sets
     * it to null.
     */
    private Map<String, ReplicatedQueryTable> getQueryTableMap() throws SQLStorageException
    {
        if (tablesDefinitionMap == null)
        {
            initializeReplicatedTablesDefinitionMap();
        }
        return tablesDefinitionMap;
    }

    /**
     * The sync mode is read when the map loads: softflag 2 rows in full sync, 0 otherwise. Each
     * row's columns and indices are parsed from JSON text, and a query or parse error resets the
     * cache to null so the next call tries again.
     */
    private void initializeReplicatedTablesDefinitionMap() throws SQLStorageException
    {
        tablesDefinitionMap = new HashMap<>();
        DatabaseConnection db = storageConnector.getConnection();
        CursorWrapper cr = null;

        try
        {
            db.beginTransaction();
            String[] bindParams =
                    new String[] { String.valueOf(SyncContext.getContext().isFullSync() ? 2 : 0) };
            Cursor cursor =
                    db.rawQuery("SELECT tablename, columns, indices FROM schema_info WHERE softflag = ?", bindParams);
            cr = new CursorWrapper(cursor);

            if (cr.moveToFirst())
            {
                while (!cr.isAfterLast())
                {
                    String tableName = cr.getString(cr.getColumnIndex("tablename"));
                    JSONArray tableStructure = new JSONArray(cr.getString(cr.getColumnIndex("columns")));
                    JSONArray tableIndices = new JSONArray(cr.getString(cr.getColumnIndex("indices")));
                    tablesDefinitionMap.put(tableName, new ReplicatedQueryTable(new CUDTableDef(tableName,
                            tableStructure, tableIndices)));
                    cr.moveToNext();
                }
            }

            db.setTransactionSuccessful();

        }
        catch (Exception e)
        {
            tablesDefinitionMap = null;
            throw new SQLStorageException(e);
        }
        finally
        {
            if (null != cr && !cr.isClosed())
            {
                cr.close();
            }
            db.endTransaction();
        }
    }

    /**
     * @{inheritDoc
     */
    @SuppressWarnings("CPD-START")
    @Override
    public ReplicatedQueryTable getReplicatedQueryTableByName(String nextDataPageName) throws SQLStorageException
    {
        // Returns null when no definition is cached under that name.
        return getQueryTableMap().get(nextDataPageName);
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void clearReplicatedQueryTableMap()
    {
        tablesDefinitionMap = null;
    }

    /**
     * @{inheritDoc
     */
    @Override
    @SuppressWarnings("CPD-END")
    public void applySoftTransactions() throws SQLStorageException
    {
        ALog.i(TAG, "Applying soft transaction");
        DatabaseConnection db = storageConnector.getConnection();

        Map<String, String> movedHandles = null;
        List<String> markedToBeDeletedHandles = null;
        Collection<String> unusedReferences = null;

        try
        {
            // All steps run in one transaction, and the interrupt flag is checked between them; an
            // interrupt surfaces in the catch below and the transaction is never marked
            // successful.
            db.beginTransaction();

            /* Call methods which could throw InterruptedException. */
            if (!SyncContext.getContext().isFullSync())
            {
                interruptIfNeeded();
                analyzeConflicts();
                interruptIfNeeded();
                movedHandles = daoManager.getOfflineStorageDAO().extractMovedAttachments();
                markedToBeDeletedHandles = daoManager.getOfflineStorageDAO().extractAllMarkedToDeleteAttachments();
            }

            interruptIfNeeded();
            // Reported items are gathered from the soft rows before those rows are cleared or
            // swapped.
            setAffectedItems(db);

            // File references are computed before rows are cleared, because the calculation reads
            // the soft rows.
            if (SyncContext.getContext().isFullSync())
            {
                unusedReferences = daoManager.getOfflineStorageDAO().extractReferencedFilesToBeDeletedInFullSync(false);
            }
            else
            {
                unusedReferences = extractReferencedFilesToBeDeleted(db, false);
                interruptIfNeeded();
                daoManager.getOfflineStorageDAO().clearDeletedAndLocalItems();
                interruptIfNeeded();
                daoManager.getOfflineStorageDAO().applyChangedItems();
            }

            interruptIfNeeded();

            // Full sync swaps in the temporary schema, promotes the datapage tables and runs
            // deleteAfterFullSync on the metadata; delta sync applies each table's soft changes in
            // place.
            if (SyncContext.getContext().isFullSync())
            {
                daoManager.getOfflineStorageDAO().swapClientStoreSchema();

                applySoftTransactionsForLargeDatapagesDuringFullSync();

                daoManager.getCustomTablesMetadataDAO().deleteAfterFullSync();
            }
            else
            {
                applySoftTransactionsForLargeDatapagesDuringDeltaSync();
            }

            // The progress record is reset inside the same transaction, so a rollback leaves it as
            // it was.
            resetSynchronizationInfo();

            interruptIfNeeded();
            daoManager.getCustomTablesMetadataDAO().updateRefreshTimestampWithServerRefreshTimestamp();

            interruptIfNeeded();
            db.setTransactionSuccessful();
            // The handle mapping reaches SyncContext only after the transaction is marked
            // successful.
            SyncContext.getContext().addMovedHandlesMapping(movedHandles, markedToBeDeletedHandles);
        }
        catch (Exception new_ex)
        {
            throw new SQLStorageException(new_ex);
        }
        finally
        {
            db.endTransaction();
        }

        // As in rejectSoftTransactions, files are removed only after the transaction ended without
        // an exception.
        removeFilesByReference(unusedReferences);
    }

    /**
     * Thread.isInterrupted does not clear the flag, so once it is set every later check throws as
     * well.
     */
    private void interruptIfNeeded() throws InterruptedException
    {
        Thread t = Thread.currentThread();
        if (t.isInterrupted())
        {
            throw new InterruptedException("Interrupted transaction.");
        }
    }

    /**
     * Resets the current record, deletes record 0 and renumbers record 1 as 0, checking for
     * interrupts between the steps.
     */
    private void resetSynchronizationInfo() throws InterruptedException
    {
        daoManager.getSynchronizationInfoDAO().resetCurrentRecord();
        interruptIfNeeded();
        daoManager.getSynchronizationInfoDAO().deleteRecord(0);
        interruptIfNeeded();
        daoManager.getSynchronizationInfoDAO().updateRecordId(0, 1);
    }

    void analyzeConflicts()
    {
        RecordConflictAnalyzer.getInstance().analyzeConflicts(daoManager);
    }

    /**
     * Fills the reporter for its reported types. Upserts come from softflag 2 handles and are
     * gathered only in delta sync; deletions come from softflag 1 handles, or softflag 0 handles
     * when the reporter says full sync. Types with no handles are left out, and an empty map is
     * never set.
     */
    private void setAffectedItems(DatabaseConnection db)
    {
        if (reporter != null)
        {
            String[] reportedTypes = reporter.getReportedTypes();
            if (reportedTypes != null)
            {
                Map<String, List<String>> upsertItemsResult = new HashMap<>();
                // A raw Map because its values are LinkedHashSets, which drop duplicate handles
                // while keeping cursor order.
                Map deleteItemsResult = new HashMap<>();

                for (int i = 0; i < reportedTypes.length; i++)
                {
                    if (!reporter.wasFullSync())
                    {
                        List<String> upsertResult = new ArrayList<>();
                        getItemSoftTransactions(upsertResult, db, reportedTypes[i], false, true);
                        if (!upsertResult.isEmpty())
                        {
                            upsertItemsResult.put(reportedTypes[i], upsertResult);
                        }
                    }
                    LinkedHashSet<String> deleteResult = new LinkedHashSet<>();
                    getItemSoftTransactions(deleteResult, db, reportedTypes[i], reporter.wasFullSync(), false);
                    if (!deleteResult.isEmpty())
                    {
                        deleteItemsResult.put(reportedTypes[i], deleteResult);
                    }
                }
                if (!reporter.wasFullSync() && upsertItemsResult.size() > 0)
                {
                    reporter.setUpsertedItems(upsertItemsResult);
                }
                if (deleteItemsResult.size() > 0)
                {
                    reporter.setDeletedItems(deleteItemsResult);
                }
                reporter.removeDuplicates();
            }
        }
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void setReplicationReporterFullSyncFlag(boolean wasFullSync)
    {
        if (reporter != null)
        {
            reporter.setWasFullSync(wasFullSync);
        }
    }

    /**
     * Items written through batches get softflag 3; writeItem and writeBinaryItem both insert
     * through this.
     */
    private static final String INSERT_ITEM_QUERY =
            "INSERT INTO offline_storage (type, handle, content, softflag) VALUES (?,?,?,3)";

    /**
     * Rows with softflag 2 are ignored by this update and by the existence check below.
     */
    private static final String UPDATE_ITEM_QUERY =
            "UPDATE offline_storage SET content = ? WHERE type = ? AND handle = ? AND softflag != 2";

    private static final String ITEM_EXISTS_QUERY =
            "SELECT 1 FROM offline_storage WHERE type = ? AND handle = ? AND softflag != 2";

    private static final String ADD_ITEM_ADDITIONAL_FILE =
            "INSERT INTO offline_storage_referenced_files (offlineStorageType, offlineStorageHandle, fileReference, offlineStorageSoftflag) VALUES (?,?,?,3)";

    private static final String ADD_ACTION_TO_QUEUE_TABLE =
            "INSERT INTO queue (metadata, data, isSilent, isLax, isNegligible) VALUES (?,?,?,?,?)";

    private static final String ADD_REFERENCED_FILE_QUERY =
            "INSERT INTO queue_referenced_data (queueId, fileReferenceId) VALUES (?,?)";

    private static final String INSERT_ACTION_INTO_QUEUE_TABLE =
            "INSERT INTO queue (metadata, data) VALUES (?,?)";

    /**
     * Only rows with softflag 0 or 3 are deleted.
     */
    private static final String DELETE_ITEM_WITH_ACTION_QUERY =
            "DELETE FROM offline_storage WHERE type = ? AND handle = ? AND (softflag = 0 OR softflag =3)";

    /**
     * Removes every unforwarded action linked to the file; forwarded ones stay.
     */
    private static final String DELETE_ALL_ACTIONS_WITH_FILE_REFERENCE_QUERY =
            "DELETE FROM queue WHERE id IN (SELECT queueid FROM queue_referenced_data WHERE fileReferenceId = ?) AND forwarded = 0";

    /**
     * Read after an insert on the same connection, max(id) gives the new row's id as long as
     * nothing else inserted in between.
     */
    private static final String LAST_QUEUED_ACTION_QUERY = "SELECT max(id) as lastid FROM queue";

    /**
     * Parameter order is handle first, then type.
     */
    private static final String CHECK_REFERENCE_QUERY =
            "SELECT fileReference FROM offline_storage_referenced_files WHERE offlineStorageHandle = ? AND offlineStorageType = ? AND (offlineStorageSoftflag = 0 OR offlineStorageSoftflag = 3)";

    @Override
    public List<Object> executeBatch(final List<BatchOperationData> operations, boolean isTransactional) throws SQLStorageException
    {
        // Results line up with the operations by index.
        return isTransactional ? executeTransactionalBatch(operations) : executeNonTransactionalBatch(operations);
    }

    /**
     * All operations share one transaction, so one failure leaves the whole batch uncommitted and
     * rethrows. Only SQLStorageException is caught here, which is what the per-operation helper
     * throws.
     */
    private List<Object> executeTransactionalBatch(final List<BatchOperationData> operations) throws SQLStorageException
    {
        DatabaseConnection connection = storageConnector.getConnection();
        List<Object> results = new ArrayList<>();

        try
        {
            connection.beginTransaction();
            for (BatchOperationData operation : operations)
            {
                executeTransactionalBatchOperation(connection, operation, results);
            }
            connection.setTransactionSuccessful();
        }
        catch (SQLStorageException e)
        {
            ALog.i(TAG, "Batch operation failed: " + e);
            throw e;
        }
        finally
        {
            connection.endTransaction();
        }
        return results;
    }

    /**
     * Appends exactly one result per operation: null for writes, the read maps for GET_ITEMS and
     * the new queue id for the action operations. Errors are rewrapped with the action and the
     * operation's text.
     */
    private void executeTransactionalBatchOperation(DatabaseConnection connection, BatchOperationData operation, List<Object> returnValues) throws SQLStorageException
    {
        try
        {
            switch (operation.getAction())
            {
            case WRITE_ITEM:
                WriteItemData writeData = (WriteItemData) operation;
                writeItem(connection, writeData.getType(), writeData.getHandle(), writeData.getWriteData());
                returnValues.add(null);
                break;
            case GET_ITEMS:
                returnValues.add(readItems(connection, (GetItemsData) operation));
                break;
            case ADD_ACTION:
                returnValues.add(addAction(connection, (AddActionData) operation));
                break;
            case WRITE_BINARY_ITEM:
                writeBinaryItem((WriteBinaryItemData) operation);
                returnValues.add(null);
                break;
            case ADD_ACTION_WITH_ITEM_REFERENCE:
                returnValues.add(addActionWithItemReference(connection, (AddActionWithItemReferenceData) operation));
                break;
            case DELETE_ITEM_WITH_ACTION:
                returnValues.add(deleteItemWithAction(connection, (DeleteItemWithActionData) operation));
                break;
            default:
                throw new SQLStorageException("Unsupported action: " + operation.getAction());
            }
        }
        catch (SQLStorageException e)
        {
            String errorMessage =
                    "Error for " + operation.getAction() + " operation with " + operation.toString() + " DB message: "
                            + e.getMessage();
            throw new SQLStorageException(errorMessage, e);
        }

    }

    /**
     * Each operation runs on its own, and runQuery opens its own transaction, so results already
     * collected are unaffected when a later operation throws.
     */
    @SuppressWarnings("checkstyle:DoubleCheckedLocking")
    private List<Object> executeNonTransactionalBatch(List<BatchOperationData> operations) throws SQLStorageException
    {
        List<Object> returnValues = new ArrayList<>();
        for (BatchOperationData operation : operations)
        {
            executeNonTransactionalBatchOperation(operation, returnValues);
        }
        return returnValues;
    }

    @SuppressWarnings("PMD.SwitchDensity")
    private void executeNonTransactionalBatchOperation(BatchOperationData operation, List<Object> returnValues)
            throws SQLStorageException
    {
        String type = null;
        String targetTableName = null;
        String query = null;

        List<Object> arguments = null;
        DatabaseConnection connection = storageConnector.getConnection();

        // RUN_QUERY runs a caller query; every other action is cast to GetItemsData and read.
        if (operation.getAction().equals(BatchOperationData.BatchOperationAction.RUN_QUERY))
        {
            RunQueryData runQueryData = (RunQueryData) operation;
            query = runQueryData.getQuery();
            targetTableName = runQueryData.getTargetTableName();
            arguments = runQueryData.getArguments();
            try
            {
                // Without a target table rows come back through RawResultsRowParser; with one,
                // FormattedResultsRowParser receives this service and the table name.
                RowParser rowParser =
                        targetTableName == null ? new RawResultsRowParser() : new FormattedResultsRowParser(this,
                                targetTableName);
                returnValues.add(runQuery(connection, query, arguments, rowParser));
            }
            catch (SQLStorageException e)
            {
                String errorMessage =
                        "Error for runQuery operation with [query = " + query + ", targetTableName = " + targetTableName
                                + "] message: " + e.getMessage();
                throw new SQLStorageException(errorMessage, e);
            }
        }
        else
        {
            GetItemsData getItemsData = (GetItemsData) operation;
            type = getItemsData.getType();
            String handle = getItemsData.getHandle();
            try
            {
                returnValues.add(readItems(connection, getItemsData));
            }
            catch (SQLStorageException e)
            {
                String errorMessage =
                        "Error for getItems operation with [type = " + type + ", handle = " + handle + "] DB message: "
                                + e.getMessage();
                throw new SQLStorageException(errorMessage, e);
            }
        }
    }


    /**
     * Inserts the item with null content and its file reference, both with softflag 3, without an
     * existence check.
     */
    private void writeBinaryItem(WriteBinaryItemData binaryItemWriteData) throws SQLStorageException
    {
        try
        {
            executeQuery(INSERT_ITEM_QUERY, new String[] { binaryItemWriteData.getType(),
                    binaryItemWriteData.getHandle(), null }, 102);
            executeQuery(ADD_ITEM_ADDITIONAL_FILE,
                    new String[] { binaryItemWriteData.getType(), binaryItemWriteData.getHandle(),
                            binaryItemWriteData.getFileReferenceId() }, 102);
        }
        catch (Exception e)
        {
            throw new SQLStorageException(e);
        }
    }

    /**
     * Updates content when a row for type and handle exists with a softflag other than 2,
     * otherwise inserts with softflag 3; getCount runs the query, so no cursor move is needed.
     */
    @SuppressWarnings("PMD.NPathComplexity")
    private void writeItem(DatabaseConnection connection, String type, String handle, String data)
            throws SQLStorageException
    {
        CursorWrapper cr = null;
        try
        {
            Cursor cursor = connection.rawQuery(ITEM_EXISTS_QUERY, new String[] { type, handle });
            cr = new CursorWrapper(cursor);

            if (cr.getCount() > 0)
            {
                executeQuery(UPDATE_ITEM_QUERY, new String[] { data, type, handle }, 103);
            }
            else
            {
                executeQuery(INSERT_ITEM_QUERY, new String[] { type, handle, data }, 102);
            }
        }
        catch (Exception ex)
        {
            throw new SQLStorageException(ex);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
        }
    }

    /**
     * Flags are stored as 0 or 1; the returned id is read back with max(id) inside the caller's
     * transaction.
     */
    private int addAction(DatabaseConnection connection, AddActionData actionData)
            throws SQLStorageException
    {
        String queueId;
        try
        {
            int isSilent = actionData.isSilent() ? 1 : 0;
            int isLax = actionData.isLax() ? 1 : 0;
            int isNegligible = actionData.isNegligible() ? 1 : 0;
            executeQuery(ADD_ACTION_TO_QUEUE_TABLE,
                    new Object[] { actionData.getMetadata(), actionData.getData(), isSilent, isLax, isNegligible },
                    102);
            queueId = findLastQueuedActionId(connection);
        }
        catch (Exception ex)
        {
            throw new SQLStorageException(ex);
        }
        return Integer.parseInt(queueId);
    }

    /**
     * Fails unless the item has a file reference with softflag 0 or 3. The action is inserted,
     * linked to that file, and the file is queued for upload with status "queued", so locking and
     * the ready counts skip the action while that uploads row exists.
     */
    private int addActionWithItemReference(DatabaseConnection connection,
            AddActionWithItemReferenceData actionData) throws SQLStorageException
    {
        String queueId;
        try
        {
            String fileReferenceId = findFileReferenceId(connection, actionData.getHandle(), actionData.getType());
            if (fileReferenceId == null)
            {
                throw new SQLStorageException("Not found fileReferenceId for handle: " + actionData.getHandle()
                        + ", type: " + actionData.getType());
            }

            executeQuery(INSERT_ACTION_INTO_QUEUE_TABLE,
                    new String[] { actionData.getMetadata(), actionData.getData() }, 102);
            queueId = findLastQueuedActionId(connection);
            if (queueId == null)
            {
                throw new SQLStorageException("Not found queueId last added action.");
            }

            executeQuery(ADD_REFERENCED_FILE_QUERY, new String[] { queueId, fileReferenceId },
                    102);
            queueUpload(fileReferenceId);
        }
        catch (Exception ex)
        {
            throw new SQLStorageException(ex);
        }
        return Integer.parseInt(queueId);
    }

    /**
     * Returns the first matching reference, or null when none matches.
     */
    private String findFileReferenceId(DatabaseConnection connection, String handle, String type)
            throws SQLStorageException
    {
        String fileReferenceId = null;
        CursorWrapper cr = null;
        try
        {
            Cursor cursor = connection.rawQuery(CHECK_REFERENCE_QUERY, new String[] { handle, type });
            cr = new CursorWrapper(cursor);

            if (cr.moveToFirst())
            {
                if (!cr.isAfterLast())
                {
                    fileReferenceId = cr.getString(cr.getColumnIndex("fileReference"));
                }
            }
        }
        catch (Exception ex)
        {
            throw new SQLStorageException(ex);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
        }
        return fileReferenceId;
    }

    /**
     * Returns max(id) as text; an empty queue gives a NULL value, which comes back as null.
     */
    private String findLastQueuedActionId(DatabaseConnection connection) throws SQLStorageException
    {
        CursorWrapper cr = null;
        String lastActionId = null;
        try
        {
            Cursor cursor = connection.rawQuery(LAST_QUEUED_ACTION_QUERY, null);
            cr = new CursorWrapper(cursor);

            if (cr.moveToFirst())
            {
                if (!cr.isAfterLast())
                {
                    lastActionId = cr.getString(cr.getColumnIndex("lastid"));
                }
            }
        }
        catch (Exception ex)
        {
            throw new SQLStorageException(ex);
        }
        finally
        {
            if (null != cr && !cr.isClosed())
            {
                cr.close();
            }
        }
        return lastActionId;
    }

    /**
     * The handle is mapped through SyncContext to its real handle for the lookup and the delete,
     * and the mapping is dropped. The file's upload row and all its unforwarded actions are
     * removed, then a new action linked to the same file is queued and the item rows with softflag
     * 0 or 3 deleted. The file reference is stored on the operation for the caller.
     */
    private int deleteItemWithAction(DatabaseConnection connection, DeleteItemWithActionData operation)
            throws SQLStorageException
    {
        String lastActionId;
        try
        {
            String realHandle = SyncContext.getContext().getRealHandle(operation.getHandle());
            String fileReferenceId = findFileReferenceId(connection, realHandle, operation.getType());
            if (fileReferenceId == null)
            {
                throw new SQLStorageException("Not found fileReferenceId for handle: " + operation.getHandle()
                        + ", type: " + operation.getType());
            }
            SyncContext.getContext().removeHandleMapping(operation.getHandle());
            operation.setFileReferenceId(fileReferenceId);
            removeUpload(fileReferenceId);
            executeQuery(DELETE_ALL_ACTIONS_WITH_FILE_REFERENCE_QUERY, new String[] { fileReferenceId },
                    104);
            executeQuery(INSERT_ACTION_INTO_QUEUE_TABLE, new String[] { operation.getMetadata(), operation.getData() },
                    102);
            lastActionId = findLastQueuedActionId(connection);
            if (lastActionId == null)
            {
                throw new SQLStorageException("Not found actionId last added action.");
            }
            executeQuery(ADD_REFERENCED_FILE_QUERY, new String[] { lastActionId, fileReferenceId },
                    102);
            executeQuery(DELETE_ITEM_WITH_ACTION_QUERY, new String[] { operation.getType(), realHandle },
                    104);
        }
        catch (Exception ex)
        {
            throw new SQLStorageException(ex);
        }

        return Integer.parseInt(lastActionId);
    }

    /**
     * @{inheritDoc
     */
    @Override
    public List<String> getClientStoreItemsKnownToServer()
    {
        return daoManager.getOfflineStorageDAO().getClientStoreItemsKnownToServer();
    }

    @Override
    public List<TypeHandleIdentity> getClientStoreNewItems()
    {
        return daoManager.getOfflineStorageDAO().getClientStoreNewItems();
    }

    @Override
    public TransactionRecord getSoftRecord(String type, String handle) throws SQLStorageException
    {
        return daoManager.getOfflineStorageDAO().getSoftRecord(type, handle);
    }

    @Override
    public int getMaxNumberOfActionsPerRequest()
    {
        return maxNumberOfActionsPerRequest;
    }

    @Override
    public void setMaxNumberOfActionsPerRequest(Integer actionsNumberThreshold)
    {
        // A null value leaves the current limit unchanged.
        if (actionsNumberThreshold != null)
        {
            maxNumberOfActionsPerRequest = actionsNumberThreshold;
        }

    }

    /**
     * Synchronized on this instance together with removeQueueNotEmptyFileIfExists, so creating and
     * removing the marker never interleave; filesystem errors are only logged.
     */
    private synchronized void createQueueNotEmptyFileIfDoesNotExist()
    {
        try
        {
            handleFileCreation(fileSystemPathResolver.getNativeRootPath("multiuser_shared_persistent", null));
        }
        catch (FileSystemException e)
        {
            ALog.w(TAG, "Unable to create 'Queue not empty' file - "
                        + "failed to get the filesystem.", e);
        }
    }

    /**
     * Creates "Queue not empty" file in root application directory if it does not exist.
     *
     * @param rootFileSystemPath base path of file
     */
    private void handleFileCreation(Uri rootFileSystemPath)
    {
        // The URI string is decoded into a plain path; nothing is created when the root is null or
        // missing, and an existing file is left as is.
        if (rootFileSystemPath == null)
        {
            ALog.e(TAG, "Failed to create 'Queue not empty' file - root path is null.");
            return;
        }

        File rootDir = new File(Uri.decode(rootFileSystemPath.toString()));
        if (!rootDir.exists())
        {
            ALog.e(TAG, "Failed to create 'Queue not empty' file - root directory does not exist.");
            return;
        }

        File notEmptyFile = new File(rootDir, QUEUE_NOT_EMPTY_FILE_NAME);
        if (!notEmptyFile.exists())
        {
            try
            {
                notEmptyFile.createNewFile();
            }
            catch (IOException e)
            {
                ALog.e(TAG, "Failed to create 'Queue not empty' file.", e);
            }
        }
    }

    /**
     * @{inheritDoc
     */
    @Override
    public boolean unlockItems() throws SQLStorageException
    {
        // Returns every locked action to unforwarded; the result is true whenever no exception is
        // thrown.
        DatabaseConnection db = storageConnector.getConnection();
        try
        {
            db.beginTransaction();

            String query = "UPDATE queue SET forwarded = 0 WHERE forwarded = 1";
            executeQuery(query, null, 103);

            db.setTransactionSuccessful();
        }
        catch (Exception new_ex)
        {
            throw new SQLStorageException(new_ex);
        }
        finally
        {
            db.endTransaction();
        }
        return true;
    }

    @Override
    public void acceptLockedItems() throws SQLStorageException
    {
        // Deletes the locked actions, then clears the marker file and flag once no non-negligible
        // unforwarded action remains, as in removeNotForwardedAction.
        DatabaseConnection db = storageConnector.getConnection();
        try
        {
            db.beginTransaction();

            String query = "DELETE FROM queue WHERE forwarded = 1";
            executeQuery(query, null, 104);

            db.setTransactionSuccessful();
        }
        catch (Exception new_ex)
        {
            throw new SQLStorageException(new_ex);
        }
        finally
        {
            db.endTransaction();
        }

        if (getAllNotForwardedItemsCount(false, true) == 0)
        {
            removeQueueNotEmptyFileIfExists();
            updateQueueStatusFlag(false);
        }
    }

    @Override
    public Integer removeOrphanPhysicalFiles() throws FileStorageException, SQLStorageException
    {
        return daoManager.getOfflineStorageDAO().removeOrphanPhysicalFiles(fileStorageManager);
    }

    /**
     * %1$s takes an optional LIMIT. Example: a limit of 50 gives "... ORDER BY queue.id ASC LIMIT
     * 50)", marking the 50 lowest matching ids. Actions whose file still has an uploads row are
     * not marked.
     */
    private static final String LOCK_ACTIONS_QUERY =
        "UPDATE queue SET forwarded = 1 WHERE queue.id IN (" + "SELECT queue.id FROM queue "
                + "LEFT OUTER JOIN queue_referenced_data ON (queue_referenced_data.queueId = queue.id) WHERE "
                + "queue_referenced_data.fileReferenceId NOT IN (SELECT uploads.fileReferenceId FROM uploads) "
                + "OR queue_referenced_data.fileReferenceId IS NULL ORDER BY queue.id ASC %1$s)";

    private static final String GET_LOCKED_ITEMS_QUERY = "SELECT id FROM queue WHERE forwarded = 1 ORDER BY id ASC";

    /**
     * Get ids of locked items in current synchronization.
     */
    @Override
    public int[] getLockedIds() throws SQLStorageException
    {
        // The array is sized from getCount and filled in ascending id order; with no locked rows
        // it is empty.
        DatabaseConnection db = storageConnector.getConnection();
        int[] ids = null;
        CursorWrapper cr = null;
        try
        {
            db.beginTransaction();

            Cursor cursor = db.rawQuery(GET_LOCKED_ITEMS_QUERY, (String[]) null);
            cr = new CursorWrapper(cursor);

            ids = new int[cr.getCount()];
            int i = 0;
            if (cr.moveToFirst())
            {
                while (!cr.isAfterLast())
                {
                    ids[i] = cr.getInt(cr.getColumnIndex("id"));
                    cr.moveToNext();
                    i++;
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception new_ex)
        {
            throw new SQLStorageException(new_ex);
        }
        finally
        {
            if (cr != null && !cr.isClosed())
            {
                cr.close();
            }
            db.endTransaction();
        }
        return ids;
    }

    @Override
    public boolean lockItems()
    {
        DatabaseConnection db = storageConnector.getConnection();
        try
        {
            db.beginTransaction();

            // With file forwarding on, any queued upload blocks locking: false is returned and the
            // transaction ends without being marked successful, so nothing changes.
            if (accountStorageManager.getFileForwardingState() && arePendingUploads())
            {
                return false;
            }

            String query =
                String.format(LOCK_ACTIONS_QUERY, maxNumberOfActionsPerRequest > 0 ? "LIMIT " + maxNumberOfActionsPerRequest : "");
            executeQuery(query, null, 103);

            db.setTransactionSuccessful();
        }
        catch (Exception new_ex)
        {
            throw new SQLStorageException(new_ex);
        }
        finally
        {
            db.endTransaction();
        }

        return true;
    }

    private static final String ARE_PENDING_UPLOADS_QUERY =
            "SELECT exists (SELECT 1 from uploads WHERE status = 'queued') as arePendingUploads";

    /**
     * EXISTS yields 0 or 1 in a single row, so a missing row is raised as an error.
     */
    private boolean arePendingUploads() throws SQLStorageException
    {
        boolean arePendingUploads = false;
        boolean hasResult;
        DatabaseConnection db = storageConnector.getConnection();
        CursorWrapper cr = null;
        try
        {
            Cursor c = db.rawQuery(ARE_PENDING_UPLOADS_QUERY, null);
            cr = new CursorWrapper(c);

            hasResult = cr.moveToFirst() && !cr.isAfterLast();
            if (hasResult)
            {
                arePendingUploads = (cr.getInt(cr.getColumnIndex("arePendingUploads")) > 0);
            }
        }
        catch (Exception e)
        {
            throw new SQLStorageException(e);
        }
        finally
        {
            if (null != cr)
            {
                if (!cr.isClosed())
                {
                    cr.close();
                }
            }
        }

        if (!hasResult)
        {
            throw new SQLStorageException("Could not execute proper query for arePendingUploads() method.");
        }
        return arePendingUploads;
    }

    private synchronized void removeQueueNotEmptyFileIfExists()
    {
        try
        {
            handleFileRemoval(fileSystemPathResolver.getNativeRootPath("multiuser_shared_persistent", null));
        }
        catch (FileSystemException e)
        {
            ALog.w(TAG, "Unable to remove 'Queue not empty' file - "
                    + "failed to get the filesystem.", e);
        }
    }

    /**
     * Logs and returns when the root is null or the file is absent; a failed delete is only
     * logged.
     */
    private void handleFileRemoval(Uri rootFileSystemPath)
    {
        if (rootFileSystemPath == null)
        {
            ALog.e(TAG, "Failed to remove 'Queue not empty' file - root path is null.");
            return;
        }

        File notEmptyFile = new File(Uri.decode(rootFileSystemPath.toString()) + "/" + QUEUE_NOT_EMPTY_FILE_NAME);
        if (!notEmptyFile.exists())
        {
            ALog.w(TAG, "'Queue not empty' file does not exist.");
            return;
        }

        boolean isDeleted = notEmptyFile.delete();
        if (isDeleted)
        {
            ALog.w(TAG, "'Queue not empty' file deleted.");
        }
        else
        {
            ALog.w(TAG, "Unable to delete 'Queue not empty' file.");
        }
    }

    private static final String QUEUE_UPLOAD_QUERY = "INSERT INTO uploads (fileReferenceId, status) VALUES (?,?)";

    /**
     * Adds an uploads row with status "queued" in its own transaction; while it exists, the linked
     * action is left out of locking and the ready counts.
     */
    public void queueUpload(final String fileReferenceId) throws SQLStorageException
    {
        DatabaseConnection db = storageConnector.getConnection();
        try
        {
            db.beginTransaction();
            executeQuery(QUEUE_UPLOAD_QUERY, new String[] { fileReferenceId, "queued" },
                    102);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            ALog.i(TAG, "Operation queueUpload failed: " + e);
            throw new SQLStorageException(e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    private static final String CHECK_UPLOAD_QUERY =
            "SELECT fileReferenceId, fileTransferredBytes, fileTransferStartTime, fileTransferEndTime, status, details"
                    + " FROM uploads";

    private static final String GET_UPLOAD_INFO_QUERY =
            "SELECT fileReferenceId, fileTransferredBytes, fileTransferStartTime, fileTransferEndTime, status, details"
                    + " from uploads WHERE status = ?";

    /**
     * @{inheritDoc
     */
    @Override
    public List<UploadInfo> getUploadsInformation() throws SQLStorageException
    {
        return getUploadsInformation(CHECK_UPLOAD_QUERY, new String[] {});
    }

    /**
     * @{inheritDoc
     */
    @Override
    public List<UploadInfo> getUploadsInformation(String status) throws SQLStorageException
    {
        return getUploadsInformation(GET_UPLOAD_INFO_QUERY, new String[] { status });
    }

    /**
     * Reads without a transaction; an empty argument array binds nothing and lists every upload.
     */
    private List<UploadInfo> getUploadsInformation(String query, String[] arguments) throws SQLStorageException
    {
        List<UploadInfo> uploadsInformation = new ArrayList<>();
        DatabaseConnection db = storageConnector.getConnection();
        CursorWrapper cr = null;
        try
        {
            Cursor c = db.rawQuery(query, arguments);
            cr = new CursorWrapper(c);
            if (cr.moveToFirst())
            {
                while (!cr.isAfterLast())
                {
                    UploadInfo uploadsInfo = createUploadInfo(cr);
                    uploadsInformation.add(uploadsInfo);
                    cr.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
            throw new SQLStorageException(e);
        }
        finally
        {
            if (null != cr && !cr.isClosed())
            {
                cr.close();
            }

        }
        return uploadsInformation;
    }

    /**
     * Maps one uploads row to UploadInfo, reading each column by name.
     */
    private UploadInfo createUploadInfo(CursorWrapper cursorWrapper)
    {
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.setFileReferenceId(cursorWrapper.getString(cursorWrapper.getColumnIndex("fileReferenceId")));
        uploadInfo.setFileTransferredBytes(cursorWrapper.getLong(cursorWrapper.getColumnIndex("fileTransferredBytes")));
        uploadInfo.setFileTransferStartTime(cursorWrapper.getLong(cursorWrapper.getColumnIndex("fileTransferStartTime")));
        uploadInfo.setFileTransferEndTime(cursorWrapper.getLong(cursorWrapper.getColumnIndex("fileTransferEndTime")));
        uploadInfo.setStatus(cursorWrapper.getString(cursorWrapper.getColumnIndex("status")));
        uploadInfo.setDetails(cursorWrapper.getString(cursorWrapper.getColumnIndex("details")));
        return uploadInfo;
    }

    private static final String SET_UPLOAD_TRANSFERRED_BYTES_QUERY =
        "UPDATE uploads SET fileTransferredBytes = ? WHERE fileReferenceId = ?";

    /**
     * @{inheritDoc
     */
    @Override
    public void setUploadTransferredBytes(String fileReferenceId, long transferredTimeStamp)
    {
        // The value passed as transferredTimeStamp is written to fileTransferredBytes.
        executeSimpleTransaction(SET_UPLOAD_TRANSFERRED_BYTES_QUERY, new Object[] { transferredTimeStamp,
                fileReferenceId }, 103);
    }

    private static final String SET_UPLOAD_TRANSFER_START_TIME_QUERY =
        "UPDATE uploads SET fileTransferStartTime = ? WHERE fileReferenceId = ?";

    /**
     * @{inheritDoc
     */
    @Override
    public void setUploadTransferStartTime(String fileReferenceId, long transferStartTimeStamp)
    {
        executeSimpleTransaction(SET_UPLOAD_TRANSFER_START_TIME_QUERY, new Object[] { transferStartTimeStamp,
                fileReferenceId }, 103);
    }

    private static final String SET_UPLOAD_STATUS_QUERY =
        "UPDATE uploads SET status = ? WHERE fileReferenceId = ?";

    private static final String SET_UPLOAD_BATCH_STATUS_QUERY =
        "UPDATE uploads SET status = ? WHERE status = ?";
    /**
     * @{inheritDoc
     */
    @Override
    public void setUploadStatus(String fileReferenceId, String status)
    {
        executeSimpleTransaction(SET_UPLOAD_STATUS_QUERY, new String[] { status,
                fileReferenceId }, 103);
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void markUploadBatchFailed()
    {
        // Moves every upload with status "started" to "failed"; uploads in any other status are
        // untouched.
        executeSimpleTransaction(SET_UPLOAD_BATCH_STATUS_QUERY, new String[] { "failed",
                "started" }, 103);
    }

    /**
     * @{inheritDoc
     */
    @Override
    public void markUploadBatchPaused()
    {
        // Moves every upload with status "started" to "paused"; uploads in any other status are
        // untouched.
        executeSimpleTransaction(SET_UPLOAD_BATCH_STATUS_QUERY, new String[] { "paused",
                "started" }, 103);
    }

    private static final String REMOVE_UPLOAD_ITEMS_QUERY = "DELETE FROM uploads WHERE fileReferenceId = ?";

    /**
     * @{inheritDoc
     */
    @Override
    public void removeUpload(String fileReferenceId) throws SQLStorageException
    {
        // Deletes the uploads row in its own transaction; once it is gone, its linked actions
        // become eligible for locking.
        DatabaseConnection db = storageConnector.getConnection();
        try
        {
            db.beginTransaction();
            executeQuery(REMOVE_UPLOAD_ITEMS_QUERY, new String[] { fileReferenceId },
                    104);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            throw new SQLStorageException(e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Wraps one statement in a transaction; on failure the query and its arguments are logged
     * before the error is rethrown as SQLStorageException.
     */
    private void executeSimpleTransaction(String query, Object[] arguments, int type)
    {
        DatabaseConnection db = storageConnector.getConnection();
        try
        {
            db.beginTransaction();
            executeQuery(query, arguments, type);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            StringBuilder builder = new StringBuilder();
            builder.append("Transaction for query: ").append(query).append(" with arguments: ").append(Arrays.toString(arguments))
                    .append(" failed");
            ALog.e(TAG, builder.toString());
            throw new SQLStorageException(e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Used by rejectSoftTransactions: rows with softflag 1 go back to 0, then every row whose
     * softflag is neither 0 nor 3 is deleted.
     */
    private static final String RESET_TRANSACTIONS_SQL = "UPDATE offline_storage SET softflag = 0 WHERE softflag = 1";
    private static final String DELETE_ALL_TRANSACTIONS_AND_BATCHES =
            "DELETE FROM offline_storage WHERE softflag != 0 AND softflag != 3";
    /**
     * Column order is tablename, indices, columns, softflag, which is why
     * createTemporaryDatapageTable passes indices before the table structure.
     */
    private static final String INSERT_INTO_SCHEMA_INFO =
            "INSERT INTO schema_info (tablename, indices, columns, softflag) VALUES (?, ?, ?, ?)";

    /**
     * Returns one entry per requested table in order, with -1 for a table that has no schema info.
     */
    @Override
    public List<Integer> customTableSizes(final List<String> customTables) throws SQLStorageException
    {
        DatabaseConnection db = storageConnector.getConnection(false);
        List<Integer> sizes = new ArrayList<>();
        for (String tableName : customTables)
        {
            CUDTableDef tableInfo = getDatapageSchemaInfoByName(tableName);
            if (tableInfo == null)
            {
                sizes.add(-1);
            }
            else
            {
                calculateTableSize(db, tableInfo, sizes);
            }
        }

        return sizes;
    }

    /**
     * Adds the first column of the first row; when the cursor has no row nothing is added.
     */
    private void calculateTableSize(DatabaseConnection db, CUDTableDef tableInfo, List<Integer> sizes)
            throws SQLStorageException
    {
        String tableSizeQuery = buildTableSizeQuery(tableInfo);
        CursorWrapper cr = null;
        try
        {
            Cursor c = db.rawQuery(tableSizeQuery, null);
            cr = new CursorWrapper(c);
            if (cr.moveToFirst())
            {
                sizes.add(cr.getInt(0));
            }
        }
        catch (Exception e)
        {
            throw new SQLStorageException(e);
        }
        finally
        {
            if (null != cr && !cr.isClosed())
            {
                cr.close();
            }
        }
    }

    /**
     * Sums LENGTH of every column value, counting null as 0. Example: columns a and b of table T
     * give "SELECT SUM(IFNULL(LENGTH(a),0)+IFNULL(LENGTH(b),0)) FROM T".
     */
    private String buildTableSizeQuery(CUDTableDef tableInfo)
    {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT SUM(");
        for (int index = 0; index < tableInfo.getColumnsNumber(); index++)
        {
            String columnName = tableInfo.getColumnNameByIndex(index);
            queryBuilder.append("IFNULL(LENGTH(").append(columnName).append("),0)");
            if (index < tableInfo.getColumnsNumber() - 1)
            {
                queryBuilder.append("+");
            }
        }
        queryBuilder.append(") FROM ").append(tableInfo.getTableName());
        return queryBuilder.toString();
    }

    public CUDTableDef getDatapageSchemaInfoByName(String datapageName) throws SQLStorageException
    {
        return daoManager.getSchemaInfoDAO().getDatapageSchemaInfoByName(datapageName);
    }

    /**
     * Queries schema info only on a cache miss and stores the result in the caller's map, so a
     * name repeated across calls with the same map hits the database once; a missing definition
     * throws.
     */
    public CUDTableDef getSourceTableSchema(String name, final Map<String, CUDTableDef> tableSchemas)
            throws SQLStorageException
    {
        CUDTableDef tableDef;
        if (tableSchemas.containsKey(name))
        {
            tableDef = tableSchemas.get(name);
        }
        else
        {
            tableDef = getDatapageSchemaInfoByName(name);
            if (tableDef == null)
            {
                throw new SQLStorageException("Unable to get schema info for large datapage " + name);
            }
            tableSchemas.put(name, tableDef);
        }
        return tableDef;
    }

}
