/*
 * The constructors pass a constant, an optional cause and optional arguments to the base class.
 * Each constant pairs a fixed numeric code with a description template whose %s slots take those
 * arguments: one slot each for the first two constants and two for the third.
 */
package com.lanritec.mobile.documentviewer;

import com.lanritec.mobile.commons.errorhandling.CodeDescriptionException;

/**
 * Why a document could not be opened; the page gets it as {code, description}.
 */
public class DocumentViewerException extends CodeDescriptionException {

    public DocumentViewerException(CodeDescription codeDescription, Object... params) {
        super(codeDescription, params);
    }

    public DocumentViewerException(Throwable cause, CodeDescription codeDescription) {
        super(cause, codeDescription);
    }

    public DocumentViewerException(Throwable cause, CodeDescription codeDescription, Object... params) {
        super(cause, codeDescription, params);
    }

    public enum CodeDescription implements com.lanritec.mobile.commons.errorhandling.CodeDescription {
        INVALID_URL_ERROR(1, "Invalid URL: %s"),
        /**
         * DocumentViewer also builds this constant from a cause alone, with no arguments.
         */
        INTERNAL_ERROR(2, "Internal error: %s"),
        /**
         * Takes two arguments, in the order the template uses them.
         */
        UNSUPPORTED_FILE_ERROR(3, "No application opens documents of type %s (%s)");

        /**
         * Codes are set explicitly per constant, so reordering the constants does not change the
         * numbers the page receives.
         */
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
