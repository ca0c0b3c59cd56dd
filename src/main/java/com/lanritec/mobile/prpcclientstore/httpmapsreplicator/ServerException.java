package com.lanritec.mobile.prpcclientstore.httpmapsreplicator;

/**
 * Processing error with a message describing the server-side problem
 * 
 */

public class ServerException extends ProcessingException
{

    public ServerException(String message)
    {
        // The message should describe the problem on the server side.
        super(message);
    }
}
