package com.lanritec.mobile.notifications;

/**
 * A notification could not be scheduled, registered or stored; the name tells the page which.
 */
public class NotificationException extends Exception {

    private final String errorName;

    /**
     * errorName reaches the page as "name", the message as "message".
     */
    public NotificationException(String errorName, String message) {
        super(message);
        this.errorName = errorName;
    }

    public String getErrorName() {
        return errorName;
    }
}
