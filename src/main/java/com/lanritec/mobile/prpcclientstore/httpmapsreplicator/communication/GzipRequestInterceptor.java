/*
 * An OkHttp interceptor that replaces a request's body with one that gzips the original body's
 * bytes as they are written, and sets the Content-Encoding header to gzip.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Sends the request's body gzipped.
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        // A request without a body, or one that already has a Content-Encoding, passes through
        // unchanged, so a body is never compressed twice.
        if (request.body() == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request);
        }
        final RequestBody body = request.body();
        return chain.proceed(request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return body.contentType();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        BufferedSink gzip = Okio.buffer(new GzipSink(sink));
                        body.writeTo(gzip);
                        // Closing the gzip sink flushes the remaining compressed data and writes
                        // the gzip trailer; without it the body would be cut short.
                        gzip.close();
                    }
                }).build());
    }
}
