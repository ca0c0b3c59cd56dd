/*
 * execute stores the item's reader in a field and then branches. An item whose operation is not
 * "move" goes to the inherited execute. A move item becomes a TransactionItem with action 4,
 * carrying its type, old handle and new handle, and is passed to replicateItem. The replicateItem
 * override needs the reader field, which its signature lacks, to read an item's file before the
 * item is stored. So execute must set that field for the current item before replicateItem runs.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.v4;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingInterruptedException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.SynchronizationItem;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.SynchronizationItemReceiver;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ConnectionException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ResponseException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.control.BufferedChunkReader;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.SynchronizationInfo;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.TransactionItem;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;

import javax.inject.Inject;

/**
 * Stores protocol 4's items: as the earlier protocols do, and besides moves an item to its new
 * handle (action 4) and keeps the file an item brings.
 */
public class SynchronizationItemReceiverV4 extends SynchronizationItemReceiver {

    @Inject
    FileStorageManager fileStorageManager;

    private BufferedChunkReader reader;

    public SynchronizationItemReceiverV4() {
        ContainerInjector.getInstance().inject(this);
    }

    public boolean execute(SynchronizationInfo resumedInfo, SynchronizationItemV4 item, BufferedChunkReader reader,
                           IStorageService storageService, int itemNumber)
            throws ProcessingInterruptedException, ResponseException, SQLStorageException {
        // Set before either branch, so the file read in replicateItem uses this item's reader.
        this.reader = reader;
        if (!"move".equals(item.operation)) {
            return execute(resumedInfo, (SynchronizationItem) item, reader, storageService, itemNumber);
        }
        // record holds the content read for the move item; its length is checked against
        // dataLength below.
        String record = checkItemContentSize("", reader, item.dataLength);
        TransactionItem move = new TransactionItem();
        move.setAction(4);
        move.setType(item.type);
        move.setHandle(item.handle);
        move.setNewHandle(item.newHandle);
        // A move is never an update; the item number is passed as ctid, and dataLength as the size
        // to validate.
        replicateItem(move, item, storageService, record, false, itemNumber, item.dataLength);
        // True only when the whole content was read: with dataLength 120 and 80 characters read,
        // the result is false.
        return record.length() == item.dataLength;
    }

    /**
     * The item's file follows its whole content.
     */
    @Override
    protected void replicateItem(TransactionItem transactionItem, SynchronizationItem item, IStorageService storageService,
                                 String record, boolean isUpdate, int ctid, int toValidateItemSize) throws SQLStorageException {
        SynchronizationItemV4 itemV4 = (SynchronizationItemV4) item;
        // A file is read only when the item announces one and its record is complete. With
        // fileSize 0, or with 80 of 120 characters read, the file step is skipped.
        if (itemV4.fileSize > 0 && record != null && record.length() >= toValidateItemSize) {
            // The file entry is created first, because saving the content needs its reference.
            String fileReferenceId = fileStorageManager.createNewFileEntry(itemV4.fileExtension);
            try {
                if (!fileStorageManager.saveFile(fileReferenceId, reader, itemV4.fileSize, 0)) {
                    // A false result from saveFile means the file content was not fully received,
                    // so it becomes a ConnectionException naming the item's handle.
                    throw new ConnectionException("The file of " + item.handle + " broke off");
                }
            } catch (ProcessingInterruptedException e) {
                // Interruption is rethrown as the runtime ConnectionException, because this method
                // may only declare SQLStorageException.
                throw new ConnectionException(e);
            }
            // The reference is attached before delegating, so the stored item carries its file.
            transactionItem.setFileReferenceId(fileReferenceId);
        }
        super.replicateItem(transactionItem, item, storageService, record, isUpdate, ctid, toValidateItemSize);
    }
}
