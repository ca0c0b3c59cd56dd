package com.lanritec.mobile.utils.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Reads past a UTF-8 byte order mark at the start of a stream.
 */
public class BOMInputStream {

    private static final int[] UTF8_BOM = {0xEF, 0xBB, 0xBF};

    private final PushbackInputStream input;

    public BOMInputStream(InputStream input) {
        // The pushback buffer must hold the three bytes that may be put back.
        this.input = new PushbackInputStream(input, UTF8_BOM.length);
    }

    /**
     * Returns the stream positioned after the mark, or at its start when it has none.
     */
    public InputStream skipBOM() throws IOException {
        byte[] head = new byte[UTF8_BOM.length];
        int read = 0;
        // A read may return fewer bytes than asked, so reading goes on until there are three bytes
        // or the stream ends.
        while (read < head.length) {
            int count = input.read(head, read, head.length - read);
            if (count < 0) {
                break;
            }
            read += count;
        }
        boolean bom = read == head.length;
        for (int i = 0; bom && i < head.length; i++) {
            bom = (head[i] & 0xFF) == UTF8_BOM[i];
        }
        // Anything read that is not the mark is put back, so a stream of just EF BB reads
        // unchanged.
        if (!bom && read > 0) {
            input.unread(head, 0, read);
        }
        return input;
    }
}
