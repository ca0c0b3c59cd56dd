/*
 * Serves a request from the app's packaged assets. The asset name is the URL file part with the
 * androidAssetPath prefix cut off. The opened stream becomes a Result with a MIME type looked up
 * for that name, a UTF-8 charset and a length taken from available(). An optional StreamConsumer
 * sees the Result before it is returned.
 */
package com.lanritec.mobile.utils.filerequester;

import android.content.Context;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.utils.io.MimeTypeUtils;
import com.lanritec.mobile.utils.net.HttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Class to handle android resource files.
 */
@SuppressWarnings("WeakerAccess")
public class LocalFileRequest implements FileRequest {
    private static final String TAG = "LocalFileRequest";
    private final Context context;
    private final URL url;
    private final String androidAssetPath;
    private final StreamConsumer streamConsumer;

    protected LocalFileRequest(FileRequestBuilder requestBuilder) {
        this.url = requestBuilder.url;
        this.context = requestBuilder.context;
        this.androidAssetPath = requestBuilder.androidAssetPath;
        this.streamConsumer = requestBuilder.streamConsumer;
    }



    /**
     * Initiates the request.
     *
     * @return {@link Result}
     * @throws FileRequesterException
     */
    @Override
    public Result execute() throws FileRequesterException {
        // The URL file part must be at least as long as androidAssetPath, otherwise substring
        // throws. For example, /assets/a/b.html with prefix /assets/ opens a/b.html. Any query
        // string stays part of the name.
        String filename = url.getFile().substring(androidAssetPath.length());
        try {
            InputStream inputStream = context.getAssets().open(filename);
            Result result = new Result(
                    url,
                    inputStream,
                    MimeTypeUtils.getLocalDocumentMIMEType(context, filename),
                    inputStream.available(),
                    Charset.forName("UTF-8"));

            // The Result is still returned after the consumer has run.
            if (streamConsumer != null) {
                streamConsumer.consumeStream(result);
            }
            return result;

        } catch (IOException e) {
            ALog.e(TAG, "Could not open file: " + filename);
            throw new FileRequesterException("Could not open file: " + filename, e);
        }
    }

    @Override
    public Result execute(HttpClient httpClient) throws FileRequesterException {
        // The given client is ignored and the asset is read exactly as in execute().
        ALog.w(TAG, "Local action called on http client - should not happened");
        return execute();
    }

    @Override
    public void cancel() {
        //not implemented
    }
}
