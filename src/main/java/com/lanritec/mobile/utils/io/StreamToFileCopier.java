/*
 * Copies an input stream into a file through one copy routine, either on the caller's thread or on
 * a new thread, optionally capped at a byte count. The stream and the file are closed when copying
 * ends. The listener, when not null, hears onSuccess or onFailure with the exception's message.
 */
package com.lanritec.mobile.utils.io;

import com.lanritec.mobile.utils.concurrency.DispatchQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into a file, on the caller's thread or on a new one, and closes the stream.
 */
public class StreamToFileCopier {

    public interface StreamToFileCopierListener {
        void onSuccess();

        void onFailure(String message);
    }

    private final StreamToFileCopierListener listener;
    private final long length;

    private StreamToFileCopier(StreamToFileCopierListener listener, long length) {
        this.listener = listener;
        this.length = length;
    }

    /**
     * Uncapped: with length -1, copy reads until end of stream.
     */
    public static StreamToFileCopier getAsyncFileCopier(StreamToFileCopierListener listener) {
        return new StreamToFileCopier(listener, -1);
    }

    /**
     * Copies at most length bytes, or the whole stream for -1. The listener may be null.
     */
    public static StreamToFileCopier getSyncFileCopier(StreamToFileCopierListener listener, long length) {
        return new StreamToFileCopier(listener, length);
    }

    public void copyAsync(final InputStream input, final File destination) {
        DispatchQueue.runAsynchronouslyOnNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // On the new thread there is no caller to catch the exception, so the listener
                    // is the only report of failure, and with a null listener a failure goes
                    // unseen.
                    copy(input, destination);
                } catch (IOException e) {
                    // copy has told the listener already
                }
            }
        });
    }

    public void copy(InputStream input, File destination) throws IOException {
        try (InputStream source = input; OutputStream output = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            // A negative length means no cap. For example, length 10000 reads 8192 and then 1808
            // bytes and stops even if the stream has more. Length 0 skips the loop and leaves an
            // empty file.
            long remaining = length < 0 ? Long.MAX_VALUE : length;
            int read;
            while (remaining > 0 && (read = source.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
                output.write(buffer, 0, read);
                remaining -= read;
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailure(e.getMessage());
            }
            throw e;
        }
        // Reached only when copying and closing both streams finished without an IOException,
        // since a failing close is caught by the block above.
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
