package com.lanritec.mobile.utils.filerequester;

import com.lanritec.mobile.utils.net.HttpClient;

import java.io.IOException;

/**
 * execute with no argument is expected to use the default client; the overload takes a shared or
 * one-time HttpClient instead.
 */
public interface FileRequest {

    /**
     * Performs the request.
     *
     * @return the Result of the request.
     * @throws FileRequesterException
     * @throws IOException
     */
    Result execute() throws FileRequesterException, IOException;

    /**
     * Perform the request.
     *
     * @param httpClient The HttpClient object which could be either shared or one-time.
     * @return the Result of the request.
     * @throws FileRequesterException
     * @throws IOException
     */
    Result execute(HttpClient httpClient) throws FileRequesterException, IOException;

    /**
     * Cancels any running request.
     */
    void cancel();
}
