/*
 * Checked exception for ShortPass failures, carrying an integer type code chosen by each throw
 * site.
 */
package com.lanritec.mobile.shortpass;

public class ShortPassException extends Exception {
    private final int type;

    public ShortPassException(String message, int type) {
        super(message);
        this.type = type;
    }

    public ShortPassException(String message, Throwable cause, int type) {
        super(message, cause);
        this.type = type;
    }
}
