package com.lanritec.mobile.applicationmanager;

/**
 * The application's page could not be read as an HTML document.
 */
public class ApplicationParseException extends Exception {

    /**
     * Thrown when the page has no html element.
     */
    public ApplicationParseException(String detailMessage) {
        super(detailMessage);
    }
}
