package com.lanritec.mobile.prpcclientstore.httpmapsreplicator;

/**
 * Processing was interrupted. It is a special case of {@link ProcessingException}.
 * 
 */

public class ProcessingInterruptedException extends ProcessingException
{
    public ProcessingInterruptedException()
    {
        // Both constructors use the fixed message "Interrupted".
        super("Interrupted");
    }

    public ProcessingInterruptedException(Throwable e)
    {
        super("Interrupted", e);
    }
}
