/*
 * Storage failure exception that keeps the message given at construction and reports it from
 * getMessage.
 */
package com.lanritec.mobile.prpcclientstore.storage;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingException;

public class SQLStorageException extends ProcessingException
{
    private final String errorMessage;

    public SQLStorageException(String errorMessage)
    {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public SQLStorageException(String errorMessage, Throwable e)
    {
        super(errorMessage, e);
        this.errorMessage = errorMessage;
    }

    public SQLStorageException(Throwable e)
    {
        // Reuses the cause's message, which may be null, so getMessage can return null too.
        this(e.getMessage(), e);
    }

    @Override
    public String getMessage()
    {
        return errorMessage;
    }
}
