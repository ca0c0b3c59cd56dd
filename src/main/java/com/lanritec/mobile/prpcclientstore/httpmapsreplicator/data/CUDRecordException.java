package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ResponseException;

/**
 * Exception class thrown when it's impossible to get from the record value specified index 
 * or on any parsing errors of CUDRecord items.
 *
 */
public class CUDRecordException extends ResponseException {
    /**
     * Message-only form, used for incomplete or mis-sized records.
     */
    public CUDRecordException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Keeps the underlying cause, such as a ConvertException, for parse failures.
     */
    public CUDRecordException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
