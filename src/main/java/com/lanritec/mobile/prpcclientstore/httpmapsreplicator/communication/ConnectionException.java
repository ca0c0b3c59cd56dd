/*
 * A runtime ProcessingException for network failures. The constructor without arguments uses a
 * fixed message, and the one taking only a cause uses the cause's toString as the message, or
 * "null" when the cause is null.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingException;

/**
 * The connection broke or could not be made: a network failure.
 */
public class ConnectionException extends ProcessingException {

    public ConnectionException() {
        super("Connection failed");
    }

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectionException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
