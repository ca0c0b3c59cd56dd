package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type;

/**
 * The message is kept in its own field; getMessage returns it instead of the message from the
 * cause.
 */
public class ConvertException extends Exception {

    private final String errorMessage;

    public ConvertException(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ConvertException(String errorMessage, Throwable throwable) {
        super(throwable);
        this.errorMessage = errorMessage;
    }

    public String getMessage() {
        return errorMessage;
    }

}
