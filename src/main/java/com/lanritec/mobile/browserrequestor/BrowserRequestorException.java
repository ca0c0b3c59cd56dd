/*
 * An error carrying one of two coded descriptions from the enum below. The second constructor also
 * attaches a cause, which the superclass takes as its first argument.
 */
package com.lanritec.mobile.browserrequestor;

import com.lanritec.mobile.commons.errorhandling.CodeDescription;
import com.lanritec.mobile.commons.errorhandling.CodeDescriptionException;

public class BrowserRequestorException extends CodeDescriptionException {

    public BrowserRequestorException(BrowserRequestorCodeDescription codeDescription, String message) {
        super(codeDescription, message);
    }

    public BrowserRequestorException(BrowserRequestorCodeDescription codeDescription, String message, Throwable cause) {
        super(cause, codeDescription, message);
    }

    public enum BrowserRequestorCodeDescription implements CodeDescription {
        /**
         * Codes 1 and 2 are what getCode reports. Each description is only the single placeholder
         * %s, so the readable text comes entirely from the value formatted into it.
         */
        ACCOUNT_NOT_OPEN_ERROR(1, "%s"),
        UNAUTHENTICATED(2, "%s");

        private final int code;
        private final String description;

        BrowserRequestorCodeDescription(int code, String description) {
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
