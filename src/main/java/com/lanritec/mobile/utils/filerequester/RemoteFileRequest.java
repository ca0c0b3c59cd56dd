/*
 * Runs one HTTP request through a client built from the builder, retries transient I/O failures
 * and turns the response into a Result. execute first arms an optional watchdog on a static
 * TimeoutsController shared by all instances. It then loops: it evicts pooled connections when
 * offline, executes the call, and either builds a Result or maps the HTTP error to an exception.
 * The watchdog is cancelled by timeoutId on success and on each handled failure path. cancel,
 * called directly or by the watchdog, sets a flag checked between retries and cancels dispatcher
 * calls that carry the same request tag.
 */
package com.lanritec.mobile.utils.filerequester;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.utils.concurrency.TimeoutsController;
import com.lanritec.mobile.utils.net.HttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Class to handle http resource files.
 */

@SuppressWarnings("WeakerAccess")
public class RemoteFileRequest implements FileRequest {
    private static final String TAG = "FileRequest";
    private static final TimeoutsController controllerFileRequests = new TimeoutsController(
            "RemoteFileRequest");
    private final int timeoutId;
    private final StreamConsumer streamConsumer;

    private final URL url;
    private final HttpClient httpClient;
    private final int resourceDownloadTimeout;
    private int retries = 5;
    private int retryDelay = 2000;
    private boolean authenticatesUsingCredentials;
    private boolean cancelRequest = false;

    protected Request request;

    private final ConnectivityManager connectivityManager;

    protected RemoteFileRequest(FileRequestBuilder requestBuilder) {
        // Timeouts from the builder are in seconds and are applied before the client is built
        // below.
        requestBuilder.sharedClientBuilder.connectTimeout(requestBuilder.connectionTimeout, TimeUnit.SECONDS);
        requestBuilder.sharedClientBuilder.readTimeout(requestBuilder.readTimeout, TimeUnit.SECONDS);
        requestBuilder.sharedClientBuilder.writeTimeout(requestBuilder.writeTimeout, TimeUnit.SECONDS);

        try {
            // A TLSSocketFactory is installed only on API 16 to 19, paired with the platform's
            // single default X509TrustManager. Any other trust manager setup throws, and every
            // exception here is only logged, so the socket factory stays unchanged.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH){
                TrustManagerFactory factory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();

                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:"
                            + Arrays.toString(trustManagers));
                }

                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                requestBuilder.sharedClientBuilder.sslSocketFactory(new TLSSocketFactory(), trustManager);
            }

        } catch (Exception e) {
            ALog.d(TAG, "Exception while building TLSSocketFactory: ", e);
        }

        this.httpClient = requestBuilder.sharedClientBuilder.build();
        // True only when username and password are both set and preemptive authentication is
        // enabled; it picks the authenticationType reported on a 401.
        this.authenticatesUsingCredentials = requestBuilder.username != null && requestBuilder.password != null && requestBuilder.authenticationPreemptive;
        this.resourceDownloadTimeout = requestBuilder.resourceDownloadTimeout;
        this.timeoutId = requestBuilder.specificTimeoutID;
        this.retries = requestBuilder.retries;
        this.retryDelay = requestBuilder.delayMilliSecBetweenRetries;

        this.url = requestBuilder.url;
        this.request = requestBuilder.request;
        this.streamConsumer = requestBuilder.streamConsumer;

        this.connectivityManager = requestBuilder.connectivityManager;
    }

    private boolean connectionNotAvailable() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo == null || !networkInfo.isConnectedOrConnecting();
    }

    /**
     * The MIME type keeps only type/subtype and is null without a Content-Type, and the charset
     * falls back to UTF-8. For text/html; charset=ISO-8859-1 the Result gets text/html and
     * ISO-8859-1. The body stream is handed over still open.
     */
    private Result getResultFromResponse(Response response) {
        //server could have redirected us to another location and we've followed
        URL finalUrl = url;
        Charset charset = Charset.forName("UTF-8");
        InputStream inputStream = response.body().byteStream();

        MediaType mediaType = response.body().contentType();
        String mimeType = null;
        if (mediaType != null) {
            mimeType = mediaType.type() + "/" + mediaType.subtype();

            if (mediaType.charset() != null)
                charset = mediaType.charset();
        }
        long contentLength = response.body().contentLength();

        if (response.priorResponse() != null && response.priorResponse().isRedirect()) {
            finalUrl = response.request().url().url();
            ALog.d(TAG, "Request for " + url.toString() + " redirected to " + finalUrl.toString());
        }

        return new Result(finalUrl, inputStream, mimeType, contentLength, charset);
    }

    /**
     * Decides whether a failed attempt may be retried. A cancelled request throws
     * InterruptedIOException, and having no retries left or no network throws IOException, each
     * after cancelling the watchdog. Returning normally lets execute sleep and try again.
     */
    private void handleException(int retriesLeft) throws IOException {
        if(cancelRequest){
            controllerFileRequests.cancelTimeout(timeoutId);
            throw new InterruptedIOException("Error occurred when accessing " + url);
        } else if (retriesLeft <= 0) {
            controllerFileRequests.cancelTimeout(timeoutId);
            throw new IOException("Error occurred when accessing " + url);
        } else if(connectionNotAvailable()) {
            controllerFileRequests.cancelTimeout(timeoutId);
            throw new IOException("Connection not available ");
        }
    }

    /**
     * Evicting pooled connections while offline means the next attempt does not pick up an idle
     * connection opened on the lost network.
     */
    private void evictConnectionsIfNoNetwork() {
        if (connectionNotAvailable() && httpClient.connectionPool() != null)
            httpClient.connectionPool().evictAll();
    }

    /**
     * Sleeps retryDelay milliseconds between attempts. An interrupt is logged and swallowed, so
     * the retry loop carries on.
     */
    private void waitForNetwork() {
        try {
            Thread.sleep(retryDelay);
        } catch (InterruptedException e) {
            ALog.d(TAG, "Exception while sleeping, probably thread has been canceled: ", e);
        }
    }

    /**
     * With a StreamConsumer the Result is handed over and null is returned, so the caller never
     * receives a stream the consumer already has. Non-success codes always throw from
     * handleErrorCodes.
     */
    private Result handleResponse(Response response) throws RemoteFileRequesterException, IOException {
        Result result = null;
        if (response.isSuccessful()) {
            result = getResultFromResponse(response);
            if (streamConsumer != null) {
                streamConsumer.consumeStream(result);
                result = null;
            }
        } else {
            handleErrorCodes(url, response);
        }
        return result;
    }

    /**
     * A 401 throws AuthenticationFileRequesterException with type 1 when credentials are sent
     * preemptively, otherwise type 2. 404, 503 and 504 close the response and throw
     * ConnectException, which execute rethrows without retrying. Any other status throws
     * RemoteFileRequesterException holding the open response, so its body can still be read.
     */
    private void handleErrorCodes(URL url, Response response) throws RemoteFileRequesterException, ConnectException {
        int code = response.code();
        switch (code) {
            case HttpURLConnection.HTTP_UNAUTHORIZED: {
                final int authenticationType;
                if (authenticatesUsingCredentials) {
                    authenticationType = 1;
                } else {
                    authenticationType = 2;
                }
                throw new AuthenticationFileRequesterException("HTTP Basic authentication failed.", response, authenticationType);
            }
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
            case HttpURLConnection.HTTP_UNAVAILABLE: {
                response.close();
                throw new ConnectException("Cannot access service. Request resulted with " + code + " HTTP code.");
            }
            default: {
                throw new RemoteFileRequesterException("Error occurred when accessing " + url + ". Server returned " + code + ": " + response.message(), response);
            }
        }
    }

    @Override
    public void cancel() {
        // The flag stops further retries through handleException. Calls are matched by request
        // tag, so tag() must not be null, and only the dispatcher of the client built in the
        // constructor is searched.
        cancelRequest = true;
        Object requestTag = request.tag();
        for (Call call : httpClient.dispatcher().queuedCalls()) {
            if (requestTag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : httpClient.dispatcher().runningCalls()) {
            if (requestTag.equals(call.request().tag()))
                call.cancel();
        }
    }

    @Override
    public Result execute() throws RemoteFileRequesterException, IOException {
        return execute(httpClient);
    }

    /**
     * Initiates the request.
     *
     * @param httpClient - HttpClient used to execute the request.
     * @return {@link Result}
     * @throws RemoteFileRequesterException
     */
    @Override
    public Result execute(HttpClient httpClient) throws RemoteFileRequesterException, IOException {
        //check if watchdog should be started
        startWatchdog();

        // Attempts total max(retries, 1): with retries 5 the counter runs 4, 3, 2, 1, 0, and a
        // failure at 0 makes handleException throw. With retries 0 one attempt still runs.
        int retriesLeft = retries > 0 ? retries - 1 : 0;
        Result result = null;

        while (retriesLeft >= 0) {
            try {
                //execute the request
                evictConnectionsIfNoNetwork();
                Call call = httpClient.newCall(request);
                Response response = call.execute();
                result = handleResponse(response);
                break;
            } catch (ConnectException e) {
                // ConnectException, including the ones raised for 404, 503 and 504, ends the
                // request at once, while other IOExceptions fall through to the retry path.
                ALog.w(TAG, "Connection to " + url + " not available", e);
                controllerFileRequests.cancelTimeout(timeoutId);
                throw e;
            } catch (RemoteFileRequesterException e) {
                controllerFileRequests.cancelTimeout(timeoutId);
                throw e;
            } catch (IOException e) {
                ALog.w(TAG, "Error occurred when accessing " + url, e);
                handleException(retriesLeft);
                waitForNetwork();
            }
            retriesLeft--;
        }

        controllerFileRequests.cancelTimeout(timeoutId);
        return result;
    }

    /**
     * Only a positive resourceDownloadTimeout arms a timeout. The shared controller is started
     * lazily on first use, and on expiry it calls cancel, which cancels the matching call and
     * blocks further retries.
     */
    public void startWatchdog() {
        if (resourceDownloadTimeout > 0) {
            TimeoutsController.Timeout timeout = new TimeoutsController.Timeout(
                    timeoutId,
                    resourceDownloadTimeout,
                    new Runnable() {
                        @Override
                        public void run() {
                            ALog.w(TAG, "Timeout has passed");
                            cancel();
                        }
                    });
            if (!controllerFileRequests.isStarted())
                controllerFileRequests.start();
            controllerFileRequests.startTimeout(timeout);
        }
    }
}
