/*
 * Streams a file into an HTTP request body, from a byte offset to the file's end, in 8192-byte
 * chunks. Before writing each chunk it checks the shared UploadContext; a pause, or a stop of this
 * file reference, makes writeTo throw an IOException so the send breaks off partway.
 */
package com.lanritec.mobile.prpcclientstore.upload;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file's bytes from an offset; sending breaks off when the upload is paused or the file stopped.
 */
public class FileRequestBody extends RequestBody {

    private final File file;
    private final long offset;
    private final String fileReferenceId;
    private final UploadContext context;

    public FileRequestBody(File file, long offset, String fileReferenceId, UploadContext context) {
        this.file = file;
        this.offset = offset;
        this.fileReferenceId = fileReferenceId;
        this.context = context;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        // An offset past the end gives 0 rather than a negative length; a 1000-byte file at offset
        // 1000 sends nothing.
        return Math.max(0, file.length() - offset);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[8192];
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            input.seek(offset);
            int read;
            while ((read = input.read(buffer)) > 0) {
                // The check runs after each read and before its write, so a pause takes effect at
                // the next chunk; a file with no bytes past the offset never enters the loop and
                // is never checked.
                if (!context.isUploadActive() || context.isItemStopped(fileReferenceId)) {
                    throw new IOException("Upload of " + fileReferenceId + " broken off");
                }
                sink.write(buffer, 0, read);
            }
        }
    }
}
