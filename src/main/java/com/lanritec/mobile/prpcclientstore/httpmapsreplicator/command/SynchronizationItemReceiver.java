package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingInterruptedException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ResponseException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.control.BufferedChunkReader;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.SynchronizationInfo;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.TransactionItem;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;

import java.io.InterruptedIOException;

/**
 * Reads one synchronization item's content from the stream and writes it, possibly only part of
 * it, to soft storage. A later item with a seek offset can resume a partly stored record.
 */
public class SynchronizationItemReceiver {

    /**
     * Total expected length of the record in characters. When resuming, it includes the seek
     * prefix already stored.
     */
    private int totalDataLength;

    /**
     * Fills the {@link TransactionItem} with the operation, handle and type
     * sent by the server
     */
    private void setTransactionItemBaseData(TransactionItem
            triggerTransactionItem, SynchronizationItem synchronizationItem)
            throws ResponseException {

        String operation =  synchronizationItem.operation;
        // Maps the protocol operation to the action code stored on the transaction item: remove is
        // 1, add is 2 and update is 3.
        switch (operation) {
            case "add":
                triggerTransactionItem.setAction(2);
                break;
            case "remove":
                triggerTransactionItem.setAction(1);
                break;
            case "update":
                triggerTransactionItem.setAction(3);
                break;
            default:
                throw new ResponseException("Invalid operation: " + operation);
        }
        triggerTransactionItem.setHandle(synchronizationItem.handle);
        triggerTransactionItem.setType(synchronizationItem.type);


    }

    /**
     * Checks the record length left.
     * @param buffer
     * @param charStream
     * @param minCharRequest
     * @return
     * @throws ProcessingInterruptedException
     * @throws ResponseException
     */
    protected String checkItemContentSize(String buffer,
            BufferedChunkReader charStream, int minCharRequest) throws ProcessingInterruptedException, ResponseException {

        // Fixed limit of 10485760 characters (10 * 1024 * 1024) per item, checked before reading
        // anything.
        if (minCharRequest > 10485760) {
            throw new ResponseException("Item " + toString()
                    + " exceeds item size limit ("
                    + 10485760 + " characters).");
        }

        // Reads only if the buffer is shorter than requested. The reader returns the buffer
        // extended toward minCharRequest, and a shorter result means the stream ended early.
        if (minCharRequest > buffer.length()) {
            try {
                buffer = charStream.readBlock(minCharRequest, buffer);
            } catch (InterruptedIOException e) {
                throw new ProcessingInterruptedException(e);
            }
        }
        return buffer;
    }


    /**
     * Stores the synchronization item in the local storage
     *
     * @param resumedInfo
     * @param syncItem
     * @param characterStream
     * @param storageService
     * @param cmdId
     */
    public boolean execute(SynchronizationInfo resumedInfo,
            SynchronizationItem syncItem, BufferedChunkReader characterStream,
            IStorageService storageService, int cmdId)
            throws ProcessingInterruptedException, ResponseException, SQLStorageException {
        return runStandardItemStoring(resumedInfo, syncItem, characterStream,
                storageService, cmdId);
    }

    /**
     * Finally last step to store the item on the storage
     *
     * @param triggerTransactionItem
     * @param item
     * @param storageService
     * @param record
     * @param isUpdate
     * @param ctid
     * @param toValidateItemSize
     * @throws SQLStorageException
     */
    protected void replicateItem(TransactionItem triggerTransactionItem,
            SynchronizationItem item, IStorageService storageService,
            String record, boolean isUpdate, int ctid,
            int toValidateItemSize) throws SQLStorageException {
        triggerTransactionItem.setSiip(item.siip);
        triggerTransactionItem.setContent(record);
        triggerTransactionItem.setItemNumber(ctid);
        // A stored record shorter than the expected total is marked partial, so it can be resumed
        // later from its stored length.
        if (record != null) {
            int storedRecordSize = record.length();
            if (storedRecordSize < toValidateItemSize) {
                triggerTransactionItem.setPartial(true);
            } else {
                triggerTransactionItem.setPartial(false);
            }
            triggerTransactionItem.setReadBytes(storedRecordSize);
        }
        triggerTransactionItem.setUpdate(isUpdate);
        storageService.softTransaction(triggerTransactionItem);
    }


    /**
     * Runs sync item logics
     * @param info
     * @param item
     * @param charStream
     * @param storageService
     * @param ctid
     * @return true if all item is read
     * @throws ProcessingInterruptedException
     * @throws ResponseException
     * @throws SQLStorageException
     */
    public boolean runStandardItemStoring(SynchronizationInfo info,
            SynchronizationItem item,
            BufferedChunkReader charStream,
            IStorageService storageService, int ctid)
            throws ProcessingInterruptedException, ResponseException, SQLStorageException {

        String buffer = "";
        boolean isUpdate = false;
        int lastRequested = 0;

        totalDataLength = item.dataLength;

        // Resume applies only when the server sends a positive seek and there is saved progress
        // with both a type and a handle.
        if (info != null && item.seek > 0 && info.getCurrentHandle() != null
                && info.getCurrentType() != null) {
            // Type and handle are only checked when seek equals the completed item number.
            if (item.seek == info.getCompletedItemNumber()) {
                validateItemTypeAndHandle(info, item);
            }
            String storedRecord = storageService.getSoftRecord(info.getCurrentType(),
                    info.getCurrentHandle()).getContent();
            // lastRequested becomes the length already stored. The server's seek must not go past
            // it.
            lastRequested = storedRecord.length();
            if (lastRequested < item.seek) {
                throw new ResponseException("Seek value is bigger than current length.");
            }
            // Resuming previous seek
            buffer = storedRecord.substring(0, item.seek);
            isUpdate = true;
            // Example: 500 characters still to send plus a seek of 300 gives an expected total of
            // 800.
            totalDataLength = totalDataLength + item.seek;
        }

        return storeItem(buffer, item, charStream, storageService, isUpdate,
                ctid, lastRequested);
    }

    /**
     * Reads the item content and stores the item on the local storage
     *
     * @param buffer
     * @param item
     * @param charStream
     * @param storageService
     * @param isUpdate
     * @param ctid
     * @param lastRequested
     * @return true if all item is read
     * @throws ProcessingInterruptedException
     * @throws ResponseException
     * @throws SQLStorageException
     */
    protected boolean storeItem(String buffer, SynchronizationItem item,
            BufferedChunkReader charStream, IStorageService storageService,
            boolean isUpdate, int ctid, int lastRequested)
            throws ProcessingInterruptedException, ResponseException, SQLStorageException {
        // Keeps reading until the buffer holds totalDataLength characters or the stream gives no
        // more.
        buffer = checkItemContentSize(buffer, charStream, totalDataLength);

        // Skips the write only when this is a resume that added no new characters, is not yet
        // complete, and seeks exactly to the stored length. Writing then would just rewrite the
        // same partial record.
        if ("remove".equals(item.operation) || buffer.length() > item.seek
                || totalDataLength == item.seek || item.seek != lastRequested) {
            TransactionItem triggerTransactionItem = new TransactionItem();
            setTransactionItemBaseData(triggerTransactionItem, item);
            replicateItem(triggerTransactionItem, item, storageService, buffer, isUpdate,
                    ctid, totalDataLength);
        }

        // Returns true only when the whole record, including any resumed prefix, is in the buffer.
        return totalDataLength == buffer.length();
    }


    /**
     * Runs sync item logics to resume item
     * @param info
     * @param item
     * @throws ResponseException
     */
    public void validateItemTypeAndHandle(SynchronizationInfo info, SynchronizationItem item)
            throws ResponseException {
        if (!info.getCurrentHandle().equals(item.handle)) {
            throw new ResponseException("Item handle sent by the server ("
                    + item.handle + ") does not match the "
                    + "last one synchronized ("
                    + info.getCurrentHandle()
                    + "). Cannot resume .");
        }

        if (!info.getCurrentType().equals(item.type)) {
            throw new ResponseException("Item type sent by the server ("
                    + item.type + ") does not match the "
                    + "last one synchronized ("
                    + info.getCurrentType()
                    + "). Cannot resume .");
        }
    }
}
