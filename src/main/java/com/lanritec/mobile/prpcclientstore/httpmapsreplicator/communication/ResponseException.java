/*
 * A runtime ProcessingException raised when the server's answer cannot be read; it carries a
 * message and optionally the cause.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication;

import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingException;

/**
 * The server's answer cannot be read.
 */
public class ResponseException extends ProcessingException {

    public ResponseException(String message) {
        super(message);
    }

    public ResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
