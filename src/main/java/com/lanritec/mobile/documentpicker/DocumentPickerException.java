/*
 * Carries a document picker failure together with an ErrorType, whose type name DocumentPicker
 * sends to JavaScript as the rejection's name.
 */
package com.lanritec.mobile.documentpicker;

public class DocumentPickerException extends Exception {

    private final ErrorType errorType;

    public DocumentPickerException(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public DocumentPickerException(ErrorType errorType, String message, Exception e) {
        super(message, e);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * Each constant holds the string reported to the page as the error name, which differs from
     * the constant's own name().
     */
    public enum ErrorType {
        INTERNAL_ERROR("DocumentPickerInternalError"),
        IN_USE_ERROR("DocumentPickerInUseError"),
        NO_CAMERA_ERROR("DocumentPickerNoCameraError"),
        CANCELLED_ERROR("DocumentPickerCancelledError");

        private final String typeName;

        ErrorType(String typeName){
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }

    }
}
