/*
 * Upload variant that adds fileKey, fileName, mimeType and trustAll, with defaults "file",
 * "image.jpg", "image/jpeg" and false. Its parse runs the base parsing first, then reads these
 * four from "options". A missing value or one of the wrong type falls back to the default instead
 * of failing.
 */
package com.lanritec.mobile.filetransfer.parameters;

import java.util.Map;

public class UploadParameters extends FileTransferParameters {

    private String fileKey;
    private String fileName;
    private String mimeType;
    private boolean trustAll;

    /**
     * Private, so instances only come from parseParametersObject; these defaults remain when the
     * map has no options.
     */
    private UploadParameters() {
        // Initialize parameter values
        super();
        this.fileKey = "file";
        this.fileName = "image.jpg";
        this.mimeType = "image/jpeg";
        this.trustAll = false;
    }

    static boolean isValidBoolean(final String key, final Map<?, ?> options) {
        // instanceof is false for both a null value and an absent key, so both give the default.
        return (options.get(key) instanceof Boolean);
    }

    static boolean isValidString(final String key, final Map<?, ?> options) {
        return (options.get(key) instanceof String);
    }

    static String parseFileKeyParameter(final Map<?, ?> options) {
        // For example, fileKey 7 is not a String, so the result is "file".
        return UploadParameters.isValidString("fileKey", options) ? (String) options.get("fileKey") : "file";
    }

    static String parseFileNameParameter(final Map<?, ?> options) {
        return UploadParameters.isValidString("fileName", options) ? (String) options.get("fileName") : "image.jpg";
    }

    static String parseMimeTypeParameter(final Map<?, ?> options) {
        return UploadParameters.isValidString("mimeType", options) ? (String) options.get("mimeType") : "image/jpeg";
    }

    public static UploadParameters parseParametersObject(final Object object) {
        final UploadParameters params = new UploadParameters();

        if (object == null) {
            throw new IllegalArgumentException("Upload parameters object cannot be null");
        }

        params.parse(object);

        return params;
    }

    static boolean parseTrustAllParameter(final Map<?, ?> options) {
        // For example, the string "true" is not a Boolean and yields false; only an actual Boolean
        // true enables trustAll.
        return UploadParameters.isValidBoolean("trustAll", options) ? (Boolean) options.get("trustAll") : false;
    }

    public String getFileKey() {
        return this.fileKey;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public boolean isTrustAll() {
        return this.trustAll;
    }

    @Override
    protected void parse(final Object object) {
        // Base parsing runs first, so a missing url or filePath throws before any upload option is
        // read.
        super.parse(object);

        final Map<?, ?> jsonMap = (Map<?, ?>) object;

        // optional parameters
        if (FileTransferParameters.hasOptions(jsonMap)) {
            final Map<?, ?> options = (Map<?, ?>) jsonMap.get("options");

            // Whenever options exist all four fields are reassigned, each falling back to the same
            // default the constructor set.
            this.fileKey = UploadParameters.parseFileKeyParameter(options);
            this.fileName = UploadParameters.parseFileNameParameter(options);
            this.mimeType = UploadParameters.parseMimeTypeParameter(options);
            this.trustAll = UploadParameters.parseTrustAllParameter(options);
        }
    }
}
