/*
 * Sends one synchronization payload over HTTP and maps transport failures onto the sync layer's
 * exceptions. doRequest calls doRequestOnce on the configured URL and, on a 303 answer, once more
 * on the Location header; any other remote failure goes to handleFileRequesterException, which
 * always throws. doRequestOnce builds a streaming body and a request from the injected
 * FileRequesterHelper. While the request runs it is parked in a volatile field, so
 * ensureNoRunningRequests on another thread can cancel it.
 */
package com.lanritec.mobile.prpcclientstore.control;

import okio.BufferedSink;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.JSONRenderingException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ProcessingInterruptedException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.ServerException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.ConnectionException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.GzipRequestInterceptor;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.RequestData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.communication.SinkContentEncoder;
import com.lanritec.mobile.utils.filerequester.AuthenticationFileRequesterException;
import com.lanritec.mobile.utils.filerequester.FileRequest;
import com.lanritec.mobile.utils.filerequester.FileRequestBuilder;
import com.lanritec.mobile.utils.filerequester.FileRequesterException;
import com.lanritec.mobile.utils.filerequester.RemoteFileRequesterException;
import com.lanritec.mobile.utils.filerequester.Result;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CommunicationHandler {

    /**
     * Called from the body's writeTo after the whole payload is written and the sink closed, with
     * the request's actions-only flag.
     */
    public interface Listener {
        void onRequestSent(boolean actionsOnly);
    }

    @Inject FileRequesterHelper fileRequester;

    /**
     * Set and cleared only by doRequestOnce and read by ensureNoRunningRequests from another
     * thread; volatile makes each new value visible there. Null means no request is in flight.
     */
    private volatile FileRequest currentlyRunningRequest;

    public CommunicationHandler() {
        ContainerInjector.getInstance().inject(this);
    }

    /**
     * Returns the Result of the first attempt or, after a 303, of the single retry; every remote
     * failure that is not retried ends in a throw.
     */
    public Result doRequest(final RequestData data, SyncConfiguration syncConfig, Listener listener) throws ServerException,
            AuthenticationFileRequesterException {
        Result result = null;
        String synchronizationUrl = syncConfig.getSynchronizationUrl();

        try {
            result = doRequestOnce(data, syncConfig, synchronizationUrl, listener);
        } catch (RemoteFileRequesterException e) {
            int status = e.getResponseStatusCode();
            // 303 See Other: retry once at the redirect location
            if (status != 303) {
                // handleFileRequesterException always throws, so only a 303 gets past this point
                // to the retry.
                handleFileRequesterException(e);
            }

            ALog.i(SynchronizationController.class.getName(), "Server redirected data synchronization, retrying");

            // The redirect target is tried exactly once; if that attempt fails remotely again,
            // even with another 303, it is converted to an exception rather than followed.
            String locationHeaderValue = e.getResponseHeader("Location");
            try {
                result = doRequestOnce(data, syncConfig, locationHeaderValue, listener);
            } catch (RemoteFileRequesterException e1) {
               handleFileRequesterException(e1);
            }
        }

        return result;
    }

    private Result doRequestOnce(RequestData data, SyncConfiguration config, String url, Listener listener)
           throws ServerException, RemoteFileRequesterException {

        try {
            RequestBody contentProducer = prepareContentProducer(data, config.getProtocolVersion(), listener);
            // Stored before the interrupt check and execute, so a concurrent
            // ensureNoRunningRequests can find and cancel it.
            currentlyRunningRequest = setupRequestBuilder(config, url, contentProducer, data).build();

            // Thread.interrupted clears the flag; an interrupt that arrived while the body and
            // request were being prepared aborts here without any network call.
            interruptIfRequested();
            Result fr = currentlyRunningRequest.execute();
            return fr;

        } catch (InterruptedIOException e) {
            throw new ProcessingInterruptedException(e);

        } catch (IOException e) {
            throw new ConnectionException(e.getMessage(), e);

        }  catch (RemoteFileRequesterException e) {
            // Rethrown unchanged so doRequest can read its status code and Location header.
            throw e;
        } catch (FileRequesterException e) {
            ALog.w(SynchronizationController.class.getName(),
                    "Server problem while data synchronization: " + e);

            throw new ServerException(e.getMessage());
        } finally {
            currentlyRunningRequest = null;
        }
    }

    /**
     * Always throws. Authentication failures keep their own type, and any other status becomes a
     * ServerException naming it; for example, a 500 yields a message ending in "HTTP status: 500".
     */
    private void handleFileRequesterException(RemoteFileRequesterException e) throws ServerException,
            AuthenticationFileRequesterException {
        if (e instanceof AuthenticationFileRequesterException) {
            ALog.w(SynchronizationController.class.getName(),
                    "unauthorized access: " + e);

            throw (AuthenticationFileRequesterException)e;

        } else {
            ALog.w(SynchronizationController.class.getName(),
                    "Server problem while data synchronization: " + e);

            throw new ServerException("ClientStore HTTP request failed with: Response with HTTP status: "
                    + e.getResponseStatusCode());
        }
    }

    private static void interruptIfRequested() throws ProcessingInterruptedException {
        if (Thread.interrupted()) {
            throw new ProcessingInterruptedException();
        }
    }

    /**
     * The body is written lazily: writeTo runs when the HTTP layer sends it, not here. Protocol 5
     * and above send raw JSON. Older versions send text starting with "requestJSON=", followed by
     * the encoded data.
     */
    private RequestBody prepareContentProducer(final RequestData requestData,
            int protocolVersion, final Listener listener) {
        if (protocolVersion >= 5) {
            return new RequestBody() {

                @Override
                public MediaType contentType() {
                    return MediaType.parse("application/json");
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    SinkContentEncoder writer = new SinkContentEncoder(sink, false);
                    requestData.writeTo(writer);
                    sink.close();
                    if (listener != null) {
                        listener.onRequestSent(requestData.isActionsOnly());
                    }
                }
            };
        }

        return new RequestBody() {

            @Override
            public MediaType contentType() {
                return MediaType.parse("text/plain; charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                SinkContentEncoder writer = new SinkContentEncoder(sink);
                sink.writeUtf8("requestJSON=");
                requestData.writeTo(writer);
                sink.close();
                if (listener != null) {
                    listener.onRequestSent(requestData.isActionsOnly());
                }
            }
        };
    }

    /**
     * Each pass takes a snapshot of the running request, cancels it if present, then waits up to
     * 500 ms for mainThread. It stops only after a pass that found no request. For example, with
     * one request running it cancels, waits, then sees the field cleared by doRequestOnce's
     * finally, waits once more and stops.
     */
    void ensureNoRunningRequests(Thread mainThread) throws InterruptedException {
        for (;;) {
            FileRequest r = currentlyRunningRequest;
            if (r != null) {
                r.cancel();
            }
            mainThread.join(500);

            if (r == null) {
                break;
            }
        }
    }

    /**
     * Redirects are turned off so a 303 reaches doRequest as an exception it retries by hand. The
     * timeouts of 300, the single retry and preemptive authentication apply to each attempt.
     */
    FileRequestBuilder setupRequestBuilder(SyncConfiguration config, String url, RequestBody contentProducer,
            RequestData requestData) {
        FileRequestBuilder builder = fileRequester.getRequestBuilder()
                .setFollowRedirects(false)
                .setUrlString(url)
                .setConnectionTimeout(300)
                .setReadTimeout(300)
                .setWriteTimeout(300)
                .setRetries(1)
                .setContentProducer(contentProducer)
                .setAuthenticationPreemptive(true);
                
        if (config.isCompressRequest()) {
            builder = builder.addInterceptor(new GzipRequestInterceptor());
        }
         
        // Protocol 5 and above send each sync header twice, under a plain and a prefixed name. The
        // actions-only pair is added only for actions-only requests. The content type matches the
        // JSON body built in prepareContentProducer.
        if (config.getProtocolVersion() >= 5) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("skipStream", "true");
            headers.put("Pega-Skip-Stream", "true");
            headers.put("Installation-Id", requestData.getInstallationId());
            headers.put("Pega-Installation-Id", requestData.getInstallationId());
            headers.put("Synchronization-Id", requestData.getSynchronizationId());
            headers.put("Pega-Synchronization-Id", requestData.getSynchronizationId());
            headers.put("Synchronization-Timestamp", String.valueOf(requestData.getSynchronizationTimestamp()));
            headers.put("Pega-Synchronization-Timestamp", String.valueOf(requestData.getSynchronizationTimestamp()));
            if (requestData.isActionsOnly()) {
                headers.put("Actions-Only", "true");
                headers.put("Pega-Actions-Only", "true");
            }
            return builder.setHeaders(headers).setContentType("application/json");
        } else {
            return builder.setContentType("text/plain; charset=utf-8");
        }
    }
}
