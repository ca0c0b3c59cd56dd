package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okio.BufferedSink;

/**
 * Writes a request's text into its sink, URL-encoded as a form value or raw; a broken sink is a
 * ConnectionException.
 */
public class SinkContentEncoder {

    private final BufferedSink sink;
    private final boolean urlEncoded;

    public SinkContentEncoder(BufferedSink sink) {
        // By default the text is URL-encoded as a form value.
        this(sink, true);
    }

    public SinkContentEncoder(BufferedSink sink, boolean urlEncoded) {
        this.sink = sink;
        this.urlEncoded = urlEncoded;
    }

    public void writeUtf8(String text) throws UnsupportedEncodingException {
        try {
            // URL-encoding turns a space into + and { into %7B, for example.
            sink.writeUtf8(urlEncoded ? URLEncoder.encode(text, "UTF-8") : text);
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (IOException e) {
            throw new ConnectionException("Cannot write the request", e);
        }
    }
}
