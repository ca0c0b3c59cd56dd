/*
 * Moves bytes between HTTP URLs and files of the page's file system, with one background thread
 * per transfer, and tells the page of progress, success, cancellation or failure through the
 * transfer's callback. Downloads stream the response into the file here, while
 * FileTransferUploadTask builds uploads and reuses nativeFile, request, execute, finish, end and
 * fail. The transfers map is shared by those threads. It holds a running transfer's call, keyed by
 * its parameters, from execute until the transfer ends, so cancel can abort the call from another
 * thread. The paths that end a transfer remove its entry before the page hears the outcome.
 */
package com.lanritec.mobile.filetransfer.service;

import android.net.Uri;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.filesystem.FileSystemException;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;
import com.lanritec.mobile.filetransfer.parameters.FileTransferParameters;
import com.lanritec.mobile.filetransfer.parameters.UploadParameters;
import com.lanritec.mobile.filetransfer.service.delegates.FileTransferUploadTask;
import com.lanritec.mobile.filetransfer.service.delegates.IFileTransferDelegate;
import com.lanritec.mobile.filetransfer.service.events.Events;
import com.lanritec.mobile.filetransfer.service.events.FailureMessageBuilder;
import com.lanritec.mobile.plugin.JavaScriptCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs each download and upload on its own thread, between a URL and a file of the page's file
 * system, and answers the page through the transfer's callback; a transfer is known by its URL
 * and file, which cancel gives.
 */
@Singleton
public class FileTransferService {

    /** The failures' codes, as js/fileTransfer.js names them. */
    public static final int FILE_NOT_FOUND_ERR = 1;
    public static final int INVALID_URL_ERR = 2;
    public static final int CONNECTION_ERR = 3;

    private static final String TAG = "FileTransferService";

    private final FileSystemPathResolver fileSystemPathResolver;
    private final IFileTransferDelegate delegate;
    /**
     * The map is concurrent because transfer threads write to it while cancel reads it from
     * another thread.
     */
    private final Map<FileTransferParameters, Call> transfers = new ConcurrentHashMap<>();

    @Inject
    public FileTransferService(FileSystemPathResolver fileSystemPathResolver, IFileTransferDelegate delegate) {
        this.fileSystemPathResolver = fileSystemPathResolver;
        this.delegate = delegate;
    }

    /**
     * Returns at once, and the outcome reaches the page only through the callback.
     */
    public void download(final FileTransferParameters parameters, final JavaScriptCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload(parameters, callback);
            }
        }, "FileTransfer download").start();
    }

    public void upload(UploadParameters parameters, JavaScriptCallback callback) {
        new Thread(new FileTransferUploadTask(this, parameters, callback), "FileTransfer upload").start();
    }

    /**
     * Does nothing when the transfer has no call yet or has already ended. A cancelled call makes
     * its thread's execute or read throw an IOException, which end then reports as a cancel.
     */
    public void cancel(FileTransferParameters parameters) {
        Call call = transfers.get(parameters);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * The file and the request are resolved first, so a bad path or URL fails before any
     * connection is made.
     */
    private void runDownload(FileTransferParameters parameters, JavaScriptCallback callback) {
        File file;
        Request.Builder request;
        try {
            file = nativeFile(parameters.getFilePath());
            request = request(parameters);
        } catch (TransferException e) {
            // Nothing is in the map yet, so there is no entry to remove.
            fail(callback, parameters, e.code, e.getMessage(), null);
            return;
        }
        // A null response means execute has already told the page.
        Response response = execute(parameters, request.build(), callback);
        if (response == null) {
            return;
        }
        // The file is opened only after a successful response, so an HTTP failure never truncates
        // an existing file. Try-with-resources closes both the body and the file on every exit.
        try (ResponseBody body = response.body(); OutputStream output = new FileOutputStream(file)) {
            InputStream input = body.byteStream();
            // contentLength is -1 when the server sends no length, and progress is then skipped.
            // Example: with a total of 16384, two 8192-byte reads report 0.5 and then 1.0.
            long total = body.contentLength();
            long received = 0;
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                received += count;
                if (total > 0) {
                    Events.fireProgress(callback, (double) received / total);
                }
            }
        } catch (FileNotFoundException e) {
            // This comes from opening the output file when it cannot be created or opened. It is
            // also an IOException, so it has to be caught before the general case.
            transfers.remove(parameters);
            fail(callback, parameters, FILE_NOT_FOUND_ERR, e.getMessage(), null);
            return;
        } catch (IOException e) {
            // A read broken off by cancel or by a lost connection.
            end(parameters, callback, e);
            return;
        }
        transfers.remove(parameters);
        Events.fireSuccess(callback);
    }

    /**
     * The file that a file system URL names.
     */
    public File nativeFile(String filePath) throws TransferException {
        try {
            // The resolved native path is percent-decoded before it becomes a file, so a%20b names
            // the file "a b".
            return new File(Uri.decode(fileSystemPathResolver.getNativePath(Uri.parse(filePath)).toString()));
        } catch (FileSystemException e) {
            throw new TransferException(FILE_NOT_FOUND_ERR, e.getMessage());
        }
    }

    /**
     * A request to the transfer's URL with its headers.
     */
    public Request.Builder request(FileTransferParameters parameters) throws TransferException {
        // HttpUrl.parse gives null for anything other than a well-formed http or https URL.
        HttpUrl url = HttpUrl.parse(parameters.getUrl());
        if (url == null) {
            throw new TransferException(INVALID_URL_ERR, "Invalid URL: " + parameters.getUrl());
        }
        Request.Builder request = new Request.Builder().url(url);
        // A header name can have several values, and addHeader keeps each of them instead of
        // replacing the earlier ones.
        for (Map.Entry<String, List<String>> header : parameters.getHeaders().entrySet()) {
            for (String value : header.getValue()) {
                request.addHeader(header.getKey(), value);
            }
        }
        return request;
    }

    /**
     * Sends the request through the delegate's client, where cancel can reach it. Gives the
     * response when it succeeded; otherwise the page has been told and it gives null.
     */
    public Response execute(FileTransferParameters parameters, Request request, JavaScriptCallback callback) {
        Call call = delegate.getHttpClient(parameters).newCall(request);
        // The call is registered before it blocks in execute, so cancel can reach it while it
        // waits.
        transfers.put(parameters, call);
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            end(parameters, callback, e);
            return null;
        }
        // Any status outside 200–299 counts as a failure. The unread body is closed, and the
        // status goes to the page as httpCode.
        if (!response.isSuccessful()) {
            transfers.remove(parameters);
            response.close();
            fail(callback, parameters, CONNECTION_ERR, "HTTP " + response.code(), response);
            return null;
        }
        return response;
    }

    /**
     * The transfer is over: the page has been or will be told.
     */
    public void finish(FileTransferParameters parameters) {
        transfers.remove(parameters);
    }

    /**
     * A transfer broke off: cancelled, or its connection failed.
     */
    public void end(FileTransferParameters parameters, JavaScriptCallback callback, IOException e) {
        // Both cancel and network errors arrive as IOException. isCanceled on the removed call
        // tells them apart.
        Call call = transfers.remove(parameters);
        if (call != null && call.isCanceled()) {
            Events.fireCancel(callback);
        } else {
            ALog.w(TAG, "Transfer failed: " + parameters, e);
            fail(callback, parameters, CONNECTION_ERR, e.getMessage(), null);
        }
    }

    public void fail(JavaScriptCallback callback, FileTransferParameters parameters, int code, String description, Response response) {
        // The URL and file path in every failure message come from the transfer's parameters.
        FailureMessageBuilder message = new FailureMessageBuilder().setCode(code).setDescription(description)
                .setUrl(parameters.getUrl()).setFilePath(parameters.getFilePath());
        // Only failures caused by an HTTP status carry httpCode.
        if (response != null) {
            message.setHttpCode(response.code());
        }
        Events.fireFailure(callback, message.build());
    }

    /**
     * Why a transfer cannot start, with its code.
     */
    public static class TransferException extends Exception {

        /**
         * The failure code that callers pass on to fail.
         */
        public final int code;

        public TransferException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
