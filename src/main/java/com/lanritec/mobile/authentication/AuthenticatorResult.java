/*
 * Fixed outcomes of authentication, each pairing a numeric code with a readable description
 * through CodeDescription so that callers can report both. The codes run from 0 for SUCCESS to 11
 * without gaps.
 */
package com.lanritec.mobile.authentication;

import com.lanritec.mobile.commons.errorhandling.CodeDescription;

/**
 * Outcome of an authentication operation; the code and description reach the page in onFailure.
 */
public enum AuthenticatorResult implements CodeDescription {
    /**
     * SUCCESS alone is 0; every other value is a kind of failure.
     */
    SUCCESS(0, "Success."),
    UNAUTHENTICATED(1, "The user is not authenticated."),
    CHANGE_PASSWORD_REQUIRED(2, "The password has to be changed."),
    CAPTCHA_REQUIRED(3, "A captcha is required."),
    ACCOUNT_LOCKED(4, "The account is locked."),
    ACCOUNT_DISABLED(5, "The account is disabled."),
    INTERNAL_ERROR(6, "Internal error."),
    NETWORK_ERROR(7, "Network error."),
    INVALID_INPUT_DATA(8, "Invalid input data."),
    UNEXPECTED_SERVER_RESPONSE(9, "Unexpected server response."),
    NO_SUPPORTED_BROWSER_INSTALLED(10, "No supported browser is installed."),
    AUTHORIZATION_PROCESS_INTERRUPTION(11, "The authorization process was interrupted.");

    /**
     * Each code is set once per constant and is unique across the twelve values.
     */
    private final int code;
    private final String description;

    AuthenticatorResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
