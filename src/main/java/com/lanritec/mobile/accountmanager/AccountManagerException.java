/*
 * Defines the account manager's error type, built from one of its own CodeDescription constants
 * plus optional params or a cause, and the fixed list of those constants.
 */
package com.lanritec.mobile.accountmanager;

import com.lanritec.mobile.commons.errorhandling.CodeDescriptionException;

public class AccountManagerException extends CodeDescriptionException {

    public AccountManagerException(CodeDescription codeDescription, Object... params) {
        super(codeDescription, params);
    }

    public AccountManagerException(Throwable cause, CodeDescription codeDescription) {
        super(cause, codeDescription);
    }

    public AccountManagerException(Throwable cause, CodeDescription codeDescription, Object... params) {
        super(cause, codeDescription, params);
    }

    /**
     * Implements the shared errorhandling CodeDescription type so a constant can be passed
     * wherever that type is expected.
     */
    public enum CodeDescription implements com.lanritec.mobile.commons.errorhandling.CodeDescription {
        /**
         * Codes run from 1 to 8 without gaps. Descriptions with %s take one value, such as the
         * account identifier, and AUTHENTICATION_MODE_ERROR's whole text is that value.
         */
        ACCOUNT_NOT_OPEN_ERROR(1, "No account is open."),
        ACCOUNT_DOES_NOT_EXIST_ERROR(2, "Account %s does not exist."),
        ACCOUNT_OPEN_ERROR(3, "Account %s is open."),
        ACCOUNT_EXISTS_ERROR(4, "Account %s already exists."),
        INVALID_CREDENTIALS_ERROR(5, "Invalid credentials for account %s."),
        FIELD_DOES_NOT_EXIST_ERROR(6, "Field %s does not exist."),
        AUTHENTICATION_MODE_ERROR(7, "%s"),
        INTERNAL_ERROR(8, "Internal error of the account manager: %s");

        private final int code;
        private final String description;

        CodeDescription(final int code, final String description) {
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
