/*
 * Enumerates tracker errors, each with a numeric code used for lookup, a readable message and an
 * error name, and converts them to a two-entry map keyed "message" and "name".
 */
package com.lanritec.mobile.prpclocationrecorder.common;

import java.util.HashMap;
import java.util.Map;

public enum TrackerError {
    NO_ERROR(-1, "No error", ""),
    GOOGLE_PLAY_SERVICES_ERROR(0, "Google play services error.", "LocationRecorderInternalError"),
    ILLEGAL_OPERATION(1, "Illegal Operation.", "LocationRecorderIllegalOperationError"),
    PERMISSION_ERROR(2, "Locations permissions were not granted.", "LocationRecorderLocationServicesPermissionError"),
    CLIENT_STORE_ERROR(3, "Client store error.", "LocationRecorderLocationClientStoreClosedError"),
    CONNECTION_TO_SERVICE_BROKEN(4, "Tracker service has stopped.", "LocationRecorderServiceDisconnectedError"),
    LOCATION_NOT_AVAILABLE(5, "Location not available.", "LocationRecorderLocationNotAvailableError");

    private final int code;
    private final String message;
    private final String jsErrorName;

    TrackerError(int code, String message, String jsErrorName) {
        this.code = code;
        this.message = message;
        this.jsErrorName = jsErrorName;
    }

    /**
     * Linear scan over values(); an unmatched code such as 6 throws IllegalArgumentException
     * rather than returning NO_ERROR.
     */
    public static TrackerError fromCode(int code) {
        for (TrackerError v : values()) {
            if (v.code == code) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid code");
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Builds a new map per call holding only the message and the name; the numeric code is not
     * included.
     */
    public Map<String, Object> toBridgeFormat() {
        Map<String, Object> errorDict = new HashMap<>();
        errorDict.put("message", this.message);
        errorDict.put("name", this.jsErrorName);

        return errorDict;
    }
}
