/*
 * Defines the exception the application manager reports, built either from a coded enum entry plus
 * format arguments or from a wrapped cause. Each enum constant pairs a numeric code with a
 * description template. All templates except entry 6 carry one %s placeholder, and callers supply
 * the value for it.
 */
package com.lanritec.mobile.applicationmanager;

import com.lanritec.mobile.commons.errorhandling.CodeDescriptionException;

public class ApplicationManagerException extends CodeDescriptionException {

    /**
     * Arguments go to the base class with the entry. For example, APPLICATION_NOT_FOUND with an
     * application URL fills that template's single %s.
     */
    public ApplicationManagerException(final CodeDescription codeDescription, final Object... descriptionArgs) {
        super(codeDescription, descriptionArgs);
    }

    /**
     * Wraps a lower-level failure, such as an IOException from a task, under the given code.
     * Unlike the other constructor, it passes no format arguments.
     */
    public ApplicationManagerException(final Throwable cause, final CodeDescription codeDescription) {
        super(cause, codeDescription);
    }

    /**
     * Codes run from 1 to 8 in declaration order, and each constant has its own code.
     */
    public enum CodeDescription implements com.lanritec.mobile.commons.errorhandling.CodeDescription {
        APPLICATION_NOT_FOUND(1, "Application with identifier %s not found."),
        APPLICATION_NOT_INSTALLED(2, "Application with identifier %s not installed."),
        INVALID_APPLICATION_URL(3, "Invalid application URL: %s"),
        INVALID_APPLICATION_TYPE(4, "Invalid application type when performing operation: %s"),
        GENERAL_ERROR(5, "Unexpected error occurred when performing the operation: %s"),
        CACHE_MANIFEST_NOT_FOUND_BUT_SPECIFIED_IN_HTML(6, "Manifest attribute points at wrong cache manifest file"),
        NETWORK_ERROR(7, "Unexpected network error occurred while performing operation: %s"),
        UPDATE_FAILED(8, "Unexpected error occurred during application update: %s");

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
