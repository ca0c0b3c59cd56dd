package com.lanritec.mobile.utils.filerequester;

import com.lanritec.mobile.utils.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Holds an open stream that callers must read and close, either directly or through
 * readResponseBody.
 */
public class Result {
    private String responseBody;
    private URL returnedUrl;
    private InputStream inputStream;
    private Charset charset;
    private String contentType;
    private long contentLength;

    /**
     * Represents result of request without stream consumer
     *
     * @param returnedUrl   - final url address of file
     * @param inputStream   - stream of served file
     * @param contentType   - mime type of served file
     * @param contentLength - length of content
     * @param charset       - charset of served file
     */
    public Result(URL returnedUrl, InputStream inputStream, String contentType, long contentLength, Charset charset) {
        this.returnedUrl = returnedUrl;
        this.inputStream = inputStream;
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.charset = charset;
    }

    public Charset getCharset() {
        return charset;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * This could be called only once
     * @return - stream of a file that was downloaded
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * @return - final url address of file
     */
    public URL getReturnedUrl() {
        return returnedUrl;
    }

    /**
     * @return - response body of file. The result will be cached.
     */
    public String readResponseBody() throws IOException {
        if (responseBody == null) {
            try {
                // Decodes with the platform default charset, not the charset field.
                responseBody = IOUtils.read(inputStream, Charset.defaultCharset());
            } finally {
                // The stream is closed even if reading fails, so a later call cannot read it
                // again.
                inputStream.close();
            }
        }
        return responseBody;
    }
}
