/*
 * Streams CUD records for one replicated table from a chunked reader and writes them to storage in
 * batches of up to 100 through softTableTransaction. execute looks up the table schema by name and
 * reads records with it until the reader returns null or the connection fails. Only a run with no
 * connection error marks command ctid + 1 as finished and returns true. A failed run closes the
 * stream and returns false.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingInterruptedException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command.base.BatchCUDBaseResponsePart;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ConnectionException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.control.BufferedChunkReader;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.control.RecordReader;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.CUDRecord;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.data.ReplicatedQueryTable;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;

import java.util.ArrayList;
import java.util.List;

public class BatchCUDReceiver {

    private static final String TAG = BatchCUDReceiver.class.getName();

    /**
     * A missing table entry is thrown as ProcessingException, so execute never builds a
     * RecordReader without a schema.
     */
    private ReplicatedQueryTable getTableDefinition(
            IStorageService storageService, String datapageName)
            throws ProcessingException {

        ReplicatedQueryTable dataPage = storageService
                .getReplicatedQueryTableByName(datapageName);

        if (dataPage == null) {
            throw new ProcessingException(
                    "Could not find schema definition for datapage: "
                            + datapageName);
        }

        return dataPage;
    }

    private static void interruptIfRequested()
            throws ProcessingInterruptedException {
        // Thread.interrupted() clears the interrupt flag while testing it, so the interruption is
        // reported once, as the exception.
        if (Thread.interrupted()) {
            throw new ProcessingInterruptedException();
        }
    }

    /**
     * Reads the batch records and applies them to the storage in chunks.
     *
     * @return true if the whole batch was read
     * @throws ProcessingException
     */
    public boolean execute(BatchCUDBaseResponsePart csimCommand,
            BufferedChunkReader inputStream,
            IStorageService storageService,
            int ctid) throws ProcessingException {

        boolean readFully = false;
        interruptIfRequested();

        ReplicatedQueryTable dataPage = getTableDefinition(storageService,
                csimCommand.tableName);

        RecordReader rowReader = new RecordReader(inputStream,
                dataPage.getTableDefinition());

        List<CUDRecord> recordList = new ArrayList<CUDRecord>();

        int counter = 0;
        // The connection failure is kept instead of rethrown, so records already read are still
        // flushed before the loop exits.
        ConnectionException callServiceException = null;
        CUDRecord record;
        do {
            interruptIfRequested();
            // Reset here so a read that throws leaves record null, which flushes any pending
            // records and ends the loop.
            record = null;
            try {
                record = rowReader.readNextRecord();
            } catch (ConnectionException callServiceError) {
                callServiceException = callServiceError;
            }

            if (record != null) {
                recordList.add(record);
            }

            // Flushes when a full batch of 100 has gathered, or at the end of input if records are
            // left over. For example, 250 records give writes of 100, 100 and then 50, and counter
            // ends at 250. An empty tail writes nothing.
            if (recordList.size() >= 100
                    || (record == null && !recordList.isEmpty())) {

                storageService.softTableTransaction(dataPage, recordList, ctid);
                counter += recordList.size();
                ALog.d(TAG,
                        "Processing "
                                + dataPage.getTableDefinition().getTableName()
                                + " table. Number of records applied:  "
                                + counter);
                recordList = new ArrayList<CUDRecord>();
            }

        } while (record != null);

        boolean success = callServiceException == null;

        // Connection to the server was lost, close the stream
        if (!success) {
            inputStream.close();
        } else {
            // Reached only when no connection error occurred, after every batch has been written.
            storageService.setStorageCommandFinished(ctid + 1);
            readFully = true;
        }

        return readFully;
    }
}
