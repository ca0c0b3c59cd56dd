/*
 * Copies streams in 8 KB chunks and builds the whole-stream read and the whole-file read and write
 * on that one copy loop. The file methods open and close their own streams with
 * try-with-resources.
 */
package com.lanritec.mobile.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Stream and file helpers. None of them closes a stream it was given.
 */
public final class IOUtils {

    private static final int BUFFER_SIZE = 8192;

    private IOUtils() {
    }

    /**
     * Returns the number of bytes copied.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        // Loops until read reports end of stream with -1; short reads are fine, since only the
        // bytes read are written and counted.
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            total += read;
        }
        // Flushes so buffered output reaches its target before the count is returned, but leaves
        // output open.
        output.flush();
        return total;
    }

    public static void copyFile(File source, File destination) throws IOException {
        // Input is opened first, so if the source cannot be opened the destination is never
        // created or truncated.
        try (InputStream input = new FileInputStream(source); OutputStream output = new FileOutputStream(destination)) {
            copy(input, output);
        }
    }

    public static String read(InputStream input, Charset charset) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return new String(output.toByteArray(), charset);
    }

    public static byte[] readFile(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(input, output);
            return output.toByteArray();
        }
    }

    public static void writeFile(byte[] data, File file) throws IOException {
        try (OutputStream output = new FileOutputStream(file)) {
            output.write(data);
        }
    }
}
