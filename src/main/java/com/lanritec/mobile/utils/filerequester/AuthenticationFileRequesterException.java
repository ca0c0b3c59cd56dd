/*
 * Remote request failure caused by authentication. It carries a reason code that must be 0, 1 or
 * 2; any other value makes the constructor throw IllegalArgumentException.
 */
package com.lanritec.mobile.utils.filerequester;

import okhttp3.Response;

public class AuthenticationFileRequesterException extends RemoteFileRequesterException {

    private final int reason;

    public AuthenticationFileRequesterException(final String message, final Response response, final int reason) {
        super(message, response);

        if (reason < 0 || reason > 2) {
            throw new IllegalArgumentException("Illegal authentication error reason.");
        }

        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
