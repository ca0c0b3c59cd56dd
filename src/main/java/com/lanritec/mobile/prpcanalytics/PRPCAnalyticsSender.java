/*
 * Queues closed analytics logbooks and uploads them as one URL-encoded JSON array in an
 * asynchronous HTTP POST, on a fixed-delay schedule, when connectivity returns, or on demand.
 * initSender must be called first. It sets the URL, the directory of persisted closed logbooks and
 * the interval, reloads closed logbooks from disk, and rebuilds the HTTP client with no cookies
 * and a 300-second write timeout. Each send drains closedLogbooks under its own monitor. The HTTP
 * callback then deletes the files of sent logbooks on success, or puts the batch back at the front
 * of the queue on failure. The periodic task is created only while userLoggedIn is true, and lock
 * keeps it to at most one task.
 */
package com.lanritec.mobile.prpcanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okio.BufferedSink;

import com.google.gson.stream.JsonWriter;
import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.utils.net.HttpClient;

import java.io.File;
import java.io.FilterWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Singleton
public class PRPCAnalyticsSender {

    private final static String LOG_TAG = "PRPCAnalyticsSender";

    @Inject
    Context context;
    @Inject
    HttpClient httpClient;
    @Inject
    ScheduledExecutorService senderSchedulerService;

    /**
     * Handle of the repeating send task; it is non-null exactly while a task is scheduled, and it
     * is read and written only under lock.
     */
    private ScheduledFuture senderTaskHandle = null;
    private final Object lock = new Object();

    private File closedLogbookStorage = null;
    /**
     * Queue of closed logbooks waiting to be sent. Every access synchronizes on the list itself,
     * because the scheduler thread, the HTTP callback and outside callers all change it.
     */
    private List<Logbook> closedLogbooks = new ArrayList<>();

    private String url;
    private long resendingInterval;
    /**
     * Checked only by scheduleSendingTask; a task that is already scheduled keeps running until
     * cancelSendingTask.
     */
    private boolean userLoggedIn = false;

    HttpClient.Builder httpClientBuilder;

    // Receives callbacks from the system when network connectivity status changes.
    private NetworkStatusReceiver networkStatusReceiver = null;

    @Inject
    public PRPCAnalyticsSender() {
    }

    /**
     * Percent-encodes every chunk with URLEncoder in UTF-8 before passing it on, so the JSON can
     * travel as a form-style field value; e.g. {"a":1} becomes %7B%22a%22%3A1%7D, and a space
     * becomes +.
     */
    private class URLEncodedWriter extends FilterWriter {

        private URLEncodedWriter(Writer writer) {
            super(writer);
        }

        @Override
        public void write(int oneChar) throws IOException {
            out.write(URLEncoder.encode(String.valueOf((char) oneChar), "UTF-8"));
        }

        @Override
        public void write(String str, int off, int len) throws IOException {
            out.write(URLEncoder.encode(str.substring(off, off + len), "UTF-8"));
        }

        @Override
        public void write(char[] cbuf, int off, int len) throws IOException {
            // String.valueOf(cbuf) takes the whole array and substring then cuts the off..off+len
            // window, so the result matches the int and String overloads.
            out.write(URLEncoder.encode(String.valueOf(cbuf).substring(off, off + len), "UTF-8"));
        }
    }

    private Callback createHttpCallback(final List<Logbook> logbooksToSend) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ALog.w(LOG_TAG, "Sending logbooks failed");
                // Putting the batch back at the head of the queue means the next send retries it
                // ahead of newer logbooks, in the same order.
                revertLogbooksToClosed(logbooksToSend);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so the response is closed at once; code() and
                // isSuccessful() still work after closing.
                response.close();
                if (!response.isSuccessful()) {
                    ALog.w(LOG_TAG, "Logbooks not sent - code " + response.code());
                    // A non-2xx status takes the same path as a network failure, with null in
                    // place of the exception.
                    onFailure(call, null);
                } else {
                    ALog.i(LOG_TAG, "Logbooks sent successfully");
                    // Only the files are deleted here; the logbooks already left the in-memory
                    // queue in prepareLogbooksToSend.
                    removeSentLogbooks(logbooksToSend);
                }
            }
        };
    }

    private RequestBody createRequestBody(final List<Logbook> objectsToSend) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("text/plain; charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The body is requestJSON= followed by the encoded array, e.g.
                // requestJSON=%5B%7B...%7D%5D; the prefix is written raw to the sink, and only the
                // JSON passes through URLEncodedWriter.
                sink.writeUtf8("requestJSON=");
                JsonWriter jsonWriter = new JsonWriter(
                        new URLEncodedWriter(new OutputStreamWriter(sink.outputStream())));

                jsonWriter.beginArray(); // begin array

                for (Logbook clientStoreLog : objectsToSend) {
                    // Append the logbook as a JSON object
                    clientStoreLog.writePRPCJsonObject(jsonWriter);
                }

                jsonWriter.endArray(); // end array
                // Closing flushes the writer chain into the sink; without it, characters still
                // buffered in OutputStreamWriter would be missing from the body.
                jsonWriter.close();
            }
        };
    }

    /** Sends the given logbooks as a JSON array in an HTTP POST request. */
    private void tryToSendJsonArrayInHttpRequest(final List<Logbook> logbooks, String url) {
        Request request = new Request.Builder()
                .url(url)
                .post(createRequestBody(logbooks))
                .build();
        httpClient.newCall(request).enqueue(createHttpCallback(logbooks));
    }

    /**
     * Synchronized on the sender, so the scheduled task, a network broadcast and
     * forceToSendLogbooks cannot drain the queue at the same time. The method returns once the
     * request is enqueued, and the outcome arrives later in the callback.
     */
    private synchronized void tryToSendLogbooks(String url) {
        if(!isNetworkAvailable()) {
            ALog.i(LOG_TAG, "Network unavailable");
            return;
        }

        List<Logbook> logbooksToSend = prepareLogbooksToSend();

        if (!logbooksToSend.isEmpty()) {
            tryToSendJsonArrayInHttpRequest(logbooksToSend, url);
        }
        else {
            ALog.i(LOG_TAG, "No logbooks to send");
        }
    }

    private void loadPersistedClosedLogbooks() {
        File[] storedLogbooks = closedLogbookStorage.listFiles();
        if (storedLogbooks == null)
            return;

        for (File storedLogbookFile : storedLogbooks) {
            Logbook logbook = Logbook.parseLogbookFile(storedLogbookFile);
            // Files that cannot be parsed, or that are still marked open, are skipped.
            if (logbook == null || logbook.isOpen())
                continue;

            addLogbookToClosedLogbooks(logbook);
            ALog.d(LOG_TAG, "Logbook '" + logbook.getName() + "' loaded as closed.");
        }
    }

    /**
     * Copies the whole queue into a new list and empties it in one locked step, so a logbook added
     * meanwhile lands in the next batch and is neither sent twice nor lost.
     */
    private List<Logbook> prepareLogbooksToSend() {
        List<Logbook> logbooksToSend = new ArrayList<>();

        // Take all closed logbooks for sending
        synchronized (closedLogbooks) {
            logbooksToSend.addAll(closedLogbooks);
            closedLogbooks.clear();
        }
        return logbooksToSend;
    }

    private void removeSentLogbooks(List<Logbook> logbooks) {
        for (Logbook logbookToRemove : logbooks) {
            File logbookStorage = new File(closedLogbookStorage, logbookToRemove.getName());
            // A file that is already gone counts as removed. A failed delete is only logged, so
            // that file would be loaded again as closed by the next initSender.
            if (logbookStorage.exists() && !logbookStorage.delete())
                ALog.w(LOG_TAG, "File " + logbookStorage.getPath() + " was not deleted");
        }
    }

    private void revertLogbooksToClosed(List<Logbook> logbooks) {
        synchronized (closedLogbooks) {
            closedLogbooks.addAll(0, logbooks);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so a send may start before the
        // link is up; if that request fails, the batch goes back to the queue.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void setUserLoggedIn(boolean flag) {
        userLoggedIn = flag;
    }

    /**
     * The queue is cleared before reloading from storage, so calling this again does not queue the
     * same logbooks twice. Each call builds the new client from the current httpClient.
     */
    public void initSender(String url, File storage, long resendingInterval) {
        closedLogbooks.clear();
        this.url = url;
        closedLogbookStorage = storage;
        this.resendingInterval = resendingInterval;
        // A new receiver is created on every call; registerNetworkStateReceiver and
        // unregisterNetworkStateReceiver act on whichever instance is current when they run.
        networkStatusReceiver = new NetworkStatusReceiver();

        loadPersistedClosedLogbooks();

        httpClientBuilder = httpClient.newBuilder();
        httpClientBuilder.cookieJar(CookieJar.NO_COOKIES);
        httpClientBuilder.writeTimeout(300, TimeUnit.SECONDS);
        httpClient = httpClientBuilder.build();

        ALog.i(LOG_TAG, "Sender initialized");
    }

    public void scheduleSendingTask() {
        synchronized (lock) {
            // Returns without scheduling if a task already exists or no user is logged in, so
            // repeated calls never stack tasks.
            if (senderTaskHandle != null || !userLoggedIn)
                return;

            // The first run waits one full interval, and each later run starts resendingInterval
            // seconds after the previous one finishes; e.g. with 60, the first run is near 60 s
            // and each next one is 60 s after the last run ends.
            senderTaskHandle =
                    senderSchedulerService.scheduleWithFixedDelay(new Runnable() {
                                @Override
                                public void run() {
                                    ALog.i(LOG_TAG, "Sending task waking up");
                                    tryToSendLogbooks(url);
                                }
                            }, resendingInterval, resendingInterval,
                            TimeUnit.SECONDS);
            ALog.i(LOG_TAG, "Sending task scheduled");
        }
    }

    public void cancelSendingTask() {
        synchronized(lock) {
            if (senderTaskHandle != null) {
                // false lets a send that is already running finish.
                senderTaskHandle.cancel(false);
                senderTaskHandle = null;
                ALog.i(LOG_TAG, "Sending task canceled");
            }
        }
    }

    public void addLogbookToClosedLogbooks(Logbook logbook) {
        synchronized (closedLogbooks) {
            closedLogbooks.add(logbook);
        }
    }

    /**
     * Cancelling and rescheduling around the immediate send pushes the next periodic send a full
     * interval later; if the user is logged out, no task exists afterwards.
     */
    public void forceToSendLogbooks() {
        cancelSendingTask();
        tryToSendLogbooks(url);
        scheduleSendingTask();
    }

    protected void registerNetworkStateReceiver() {
        IntentFilter filter =
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(networkStatusReceiver, filter);
        ALog.i(LOG_TAG, "Registered for network state change");
    }

    protected void unregisterNetworkStateReceiver() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is logged and ignored so a logout can always call this.
        try {
            context.unregisterReceiver(networkStatusReceiver);
            ALog.i(LOG_TAG, "Unregistered for network state change");
        } catch (IllegalArgumentException e) {
            ALog.i(LOG_TAG, "Unable to unregister receiver - networkStatusReceiver was not registered: " + e);
        }
    }

    class NetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            ALog.i(LOG_TAG, "Network status changed!");
            // Every connectivity broadcast reaches this method, including ones that report a lost
            // connection; only an available network triggers a send.
            if(isNetworkAvailable()) {
                forceToSendLogbooks();
            }
        }
    }
}
