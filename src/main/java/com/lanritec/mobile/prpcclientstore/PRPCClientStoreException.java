package com.lanritec.mobile.prpcclientstore;

/**
 * Defines custom exception for PRPC offline.
 */
public class PRPCClientStoreException extends Exception
{
    
    /** The error code. */
    private final int errorCode;

    /**
     * Instantiates a new PRPC client store exception.
     * 
     * @param errorCode the error code
     * @param message the message
     */
    public PRPCClientStoreException(int errorCode, String message)
    {
        // errorCode carries an ErrorCode ordinal or a code passed on from a listener, and is
        // returned to the page as "code".
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Instantiates a new PRPC client store exception.
     * 
     * @param errorCode the error code
     * @param message the message
     * @param cause the cause
     */
    public PRPCClientStoreException(int errorCode, String message, Throwable cause)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Gets the error code.
     * 
     * @return the error code
     */
    public int getErrorCode() {
        return this.errorCode;
    }
}
