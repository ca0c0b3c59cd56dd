/*
 * Decodes one CUD record at a time from a BufferedChunkReader positioned inside a batch, using the
 * column and key counts from CUDTableDef to know how many fields follow. Each record is a one-char
 * operation followed by fields, and each field is a decimal length, a ':' and that many chars. A
 * 'T' operation ends the batch. The private wrappers turn interrupted reads and broken streams
 * into ProcessingInterruptedException and ConnectionException, so readNextRecord deals only with
 * the record format.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.control;

import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingInterruptedException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ConnectionException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ResponseException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data.CUDRecord;

import java.io.InterruptedIOException;

public class RecordReader {

    private BufferedChunkReader chunkReader;
    CUDTableDef def;

    public RecordReader(BufferedChunkReader chunkReader, CUDTableDef def) {
        this.chunkReader = chunkReader;
        this.def = def;
    }

    private String readBlock(int blockSize) throws ProcessingInterruptedException, ConnectionException {
        String res = "";
        try {
            res = chunkReader.readBlock(blockSize);
        } catch (InterruptedIOException iioException) {
            throw new ProcessingInterruptedException(iioException);
        }
        if (chunkReader.isBroken())
            throw new ConnectionException("Broken connection, could not continue processing.");
        return res;
    }
    private int readSizeInfo() throws ProcessingInterruptedException, ConnectionException, ResponseException {
        int res = -1;
        try {
            res = chunkReader.readSizeInfo(true);
            if (chunkReader.isBroken())
                throw new ConnectionException("Broken connection, could not continue processing.");
        } catch (InterruptedIOException iioException) {
            throw new ProcessingInterruptedException(iioException);
        } catch (IllegalArgumentException e) {
            throw new ResponseException("Failed to read command length", e);
        }
        return res;
    }

    /**
     * Returns null on 'T'. An empty operation string from an ended stream falls to the default
     * case. Upserts carry every column and deletes only the key columns. With two columns,
     * "U3:abc0:" gives "abc" and null, because a length of 0 stores null rather than an empty
     * string.
     */
    public CUDRecord readNextRecord() throws ProcessingInterruptedException, ConnectionException, ResponseException {
        CUDRecord res = null;

        CUDRecord curRecord = new CUDRecord(def);
        String operation = readBlock(1);
        switch (operation) {
            case "D":
                curRecord.setOperation(CUDRecord.Operation.DELETE);
                break;
            case "U":
                curRecord.setOperation(CUDRecord.Operation.UPSERT);
                break;
            case "T":
                return res;
            default:
                throw new ResponseException("Not expected record operation: [" + operation + "]");
        }
        int fieldsCount = (curRecord.getOperation() == CUDRecord.Operation.UPSERT) ? def.getColumnsNumber() : def.getKeysNumber();

        for (int curFieldIdx = 0; curFieldIdx < fieldsCount; ++curFieldIdx) {
            int blockSize = readSizeInfo();
            // Here -1 means the stream ended without a delimiter, because a broken read has
            // already thrown in readSizeInfo.
            if (blockSize == -1)
                throw new ConnectionException("Not expected end of stream.");

            // skip the ':' separator left by readSizeInfo
            readBlock(1);

            curRecord.addColumnValue((blockSize > 0) ? readBlock(blockSize) : null);
        }
        res = curRecord;
        return res;
    }
}
