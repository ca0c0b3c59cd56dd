/*
 * Carries the HTTP response of a failed request so callers can inspect its status, headers and
 * body. The body is a one-shot stream, so it is read once and cached. A failed read is logged and
 * yields null, and the next call tries again.
 */
package com.lanritec.mobile.utils.filerequester;

import com.lanritec.commontools.androidlogger.ALog;

import java.io.IOException;

import okhttp3.Response;

/**
 * Wrapper over HTTP Response.
 */
public class RemoteFileRequesterException extends FileRequesterException {
    private static final String TAG = RemoteFileRequesterException.class.getSimpleName();
    private final Response response;
    private String cachedResponseBody;

    public RemoteFileRequesterException(String detailMessage, Response response) {
        super(detailMessage);
        this.response = response;
    }

    public String getResponseBody() {
        if (cachedResponseBody == null) {
            try {
                cachedResponseBody = response.body().string();
            } catch (IOException e) {
                ALog.e(TAG, "Unable to read response body", e);
            }
        }
        return cachedResponseBody;
    }

    /**
     * Delegates to the stored response, which returns null for an absent header.
     */
    public String getResponseHeader(String headerName) {
        return response.header(headerName);
    }

    public int getResponseStatusCode() {
        return response.code();
    }
}
