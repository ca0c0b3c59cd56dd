/*
 * An exception carrying one of the OAuth 2 failure codes below, with or without a cause, through
 * the shared code-and-description base class.
 */
package com.lanritec.mobile.authentication.pega;

import com.lanritec.mobile.commons.errorhandling.CodeDescriptionException;

/**
 * Failure of an OAuth 2 operation: a token request, its storage or the browser flow.
 */
public class OAuth2Exception extends CodeDescriptionException {

    public OAuth2Exception(CodeDescription codeDescription) {
        super(codeDescription);
    }

    public OAuth2Exception(Throwable cause, CodeDescription codeDescription) {
        super(cause, codeDescription);
    }

    /**
     * Codes 1 to 7 are numbered apart from AuthenticatorResult, so the same name can carry a
     * different number there; the interruption is 11 there and 7 here.
     */
    public enum CodeDescription implements com.lanritec.mobile.commons.errorhandling.CodeDescription {
        AUTHENTICATION_ERROR(1, "The OAuth 2 server refused the authentication."),
        CONNECTION_ERROR(2, "The OAuth 2 server cannot be reached."),
        SERVER_ERROR(3, "The OAuth 2 server answered unexpectedly."),
        REFRESH_TOKEN_EXPIRED_ERROR(4, "The refresh token has expired."),
        /**
         * The description holds a %s slot for a detail; shown unformatted, it keeps the literal
         * %s.
         */
        TOKEN_STORAGE_ERROR(5, "The token cannot be stored: %s"),
        BROWSER_NOT_FOUND(6, "No browser can open the authorization page."),
        AUTHORIZATION_PROCESS_INTERRUPTION(7, "The authorization was left before it completed.");

        private final int code;
        private final String description;

        CodeDescription(int code, String description) {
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
}
