/*
 * Checked exception for file request failures, with constructors for a message, a message with a
 * cause, or a cause alone such as a wrapped MalformedURLException.
 */
package com.lanritec.mobile.utils.filerequester;

public class FileRequesterException extends Exception {

    public FileRequesterException(String detailMessage) {
        super(detailMessage);
    }

    public FileRequesterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FileRequesterException(Throwable throwable) {
        super(throwable);
    }
}
