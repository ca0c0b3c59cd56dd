/*
 * Base for HTTP requests sent through a FileRequester. A subclass fixes the URL at construction
 * and overrides headers() and postParameters(). executeRequest builds a new FileRequest on every
 * call, with one retry, the URL, and whichever of those two maps are non-empty. It then runs the
 * request on the default client or on a given HttpClient. IO and requester failures are wrapped in
 * the nested RequestException, so callers handle a single checked type.
 */
package com.lanritec.mobile.authentication.pega.request;

import com.lanritec.mobile.utils.filerequester.FileRequest;
import com.lanritec.mobile.utils.filerequester.FileRequestBuilder;
import com.lanritec.mobile.utils.filerequester.FileRequester;
import com.lanritec.mobile.utils.filerequester.FileRequesterException;
import com.lanritec.mobile.utils.filerequester.Result;
import com.lanritec.mobile.utils.net.HttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class Request {
    private final FileRequester fileRequester;
    private final String url;

    public static class RequestException extends Exception {
        public RequestException(String message) {
            super(message);
        }

        public RequestException(Throwable cause) {
            super(cause);
        }
    }

    public Request(FileRequester fileRequester, String url) {
        this.fileRequester = fileRequester;
        this.url = url;
    }

    /**
     * Empty maps are never handed to the builder, so a request with no headers or post parameters
     * keeps whatever the builder does by default.
     */
    private FileRequest buildRequest() throws FileRequesterException {
        FileRequestBuilder retries = this.fileRequester.getBuilder().setRetries(1);
        retries.setUrlString(this.url);
        Map<String, String> postParameters = postParameters();
        if (!postParameters.isEmpty()) {
            retries.setPostParameters(postParameters);
        }
        Map<String, String> headers = headers();
        if (!headers.isEmpty()) {
            retries.setHeaders(headers);
        }
        return retries.build();
    }

    /**
     * The request is rebuilt on each call, so overridden headers() and postParameters() are read
     * at execution time rather than at construction.
     */
    public Result executeRequest() throws RequestException {
        try {
            return buildRequest().execute();
        } catch (IOException | FileRequesterException e) {
            throw new RequestException(e);
        }
    }

    public Result executeRequest(HttpClient customHttpClient) throws RequestException {
        try {
            return buildRequest().execute(customHttpClient);
        } catch (IOException | FileRequesterException e) {
            throw new RequestException(e);
        }
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * A new mutable map is returned each time, so a subclass can call super and add entries
     * without affecting other requests.
     */
    public Map<String, String> headers() {
        return new HashMap();
    }

    public Map<String, String> postParameters() {
        return new HashMap();
    }
}
