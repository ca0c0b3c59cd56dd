/*
 * Checked exception that wraps a failed repository operation with its cause.
 */
package com.lanritec.mobile.calendarmanager.repositories;

public class RepositoryException extends Exception {

    RepositoryException(String message, Exception e) {
        super(message, e);
    }

}
