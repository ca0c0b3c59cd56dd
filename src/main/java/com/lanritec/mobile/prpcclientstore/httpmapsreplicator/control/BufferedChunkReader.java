/*
 * Reads a decoded character stream that mixes decimal size prefixes with fixed-length blocks:
 * readSizeInfo parses digits up to a ':' or '{' delimiter, and readBlock then collects that many
 * chars. The delimiter is pushed back into a one-char slot that the next readBlock emits first, so
 * it counts toward that block's length. Read failures and malformed size prefixes set a sticky
 * broken flag instead of failing the call, so callers check isBroken after each call. End of
 * stream and close set the finished flag.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.control;

import com.lanritec.commontools.androidlogger.ALog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.nio.charset.Charset;

public class BufferedChunkReader {
    private Reader reader;
    private boolean eof = false;
    private boolean broken = false;
    private Character unconsumedChar = null;

    public BufferedChunkReader(InputStream inputStream, Charset charset) {
        // The decoder from newDecoder reports malformed input instead of replacing it, so bad
        // bytes surface as an IOException in the read methods and mark the reader broken.
        this.reader = new InputStreamReader(inputStream, charset.newDecoder());

    }

    public void close() {
        try {
            // The flag is set before closing so that isFinished is true even if close throws.
            eof = true;
            reader.close();
        } catch (IOException e) {
            ALog.w("BufferedChunkReader", "Failed to close input stream", e);
        }
    }

    public boolean isBroken() {
        return broken;
    }

    public boolean isFinished() {
        return eof;
    }

    public String readBlock(int blockSize) throws InterruptedIOException {
        return readBlock(blockSize, null);
    }

    /**
     * The result can be shorter than blockSize when the stream ends, a read returns 0, or an
     * IOException marks the reader broken, so callers must check isBroken or isFinished. Residue
     * and any pushed-back delimiter count toward blockSize: residue "ab" with blockSize 5 takes at
     * most 3 more chars from the stream.
     */
    public String readBlock(int blockSize, String residue) throws InterruptedIOException {
        final int BUFFER_SIZE = 1024;
        char[] charBuffer = new char[Math.min(blockSize, BUFFER_SIZE)];
        StringBuilder result = new StringBuilder(charBuffer.length);
        if (residue != null) {
            result.append(residue);
        }
        if (unconsumedChar != null) {
            result.append(unconsumedChar.charValue());
            unconsumedChar = null;
        }
        while (result.length() < blockSize) {
            try {
                // Each read is capped at both the chars still missing and the buffer length, so no
                // more chars are taken from the stream than the block needs.
                int bytesToRead = Math.min(blockSize - result.length(), charBuffer.length);
                int bytesRead = reader.read(charBuffer, 0, bytesToRead);
                if (bytesRead < 0) {
                    eof = true;
                    break;
                } else if (bytesRead == 0) {
                    break;
                } else {
                    result.append(charBuffer, 0, bytesRead);
                }
            } catch (InterruptedIOException iioException) {
                // InterruptedIOException is a subclass of IOException, so it is rethrown here
                // first to keep an interrupt from being treated as a broken stream.
                throw iioException;
            } catch (IOException e) {
                ALog.w("BufferedChunkReader", "Stream read interrupted ", e);
                broken = true;
                break;
            }
        }
        return result.toString();
    }

    public int readSizeInfo(boolean expectColonAsEndChar) throws InterruptedIOException {
        int result = 0;
        int readChar;
        char expectedDelimiter;

        try {
            expectedDelimiter = (expectColonAsEndChar) ? ':' : '{';

            while ((readChar = reader.read()) != -1) {
                if (readChar == expectedDelimiter) {
                    // the delimiter belongs to the following block
                    unconsumedChar = (char) readChar;
                    return result;
                }
                if (readChar >= '0' && readChar <= '9') {
                    int digit = (char) readChar - '0';
                    // This rejects a digit that would push result past Integer.MAX_VALUE. With
                    // result 214748364 and digit 8 the bound is (2147483647-8)/10 = 214748363, so
                    // it throws. Digit 7 gives a bound of 214748364 and yields 2147483647.
                    if (result > (Integer.MAX_VALUE - digit) / 10) {
                        broken = true;
                        throw new IllegalArgumentException("Size value exceeds " + Integer.MAX_VALUE);
                    }
                    result = result * 10 + digit;
                } else {
                    broken = true;
                    // Up to 32 further chars are read only to show context in the error message,
                    // and they are consumed from the stream.
                    char buf[] = new char[32];
                    int readResult = reader.read(buf);
                    String bufContent = "";
                    if (readResult > 0) {
                        bufContent = " and then '" + new String(buf, 0, readResult) + "'";
                    }
                    throw new IllegalArgumentException("Unexpected character. Expected number or '" + expectedDelimiter + "', got '" + (char) readChar + "'" + bufContent);
                }
            }
            // The stream ended before any delimiter, even after some digits, so the size is
            // reported as -1.
            eof = true;
            result = -1;
        } catch (InterruptedIOException iioException) {
            throw iioException;
        } catch (IOException e) {
            result = -1;
            ALog.w("BufferedChunkReader", "Stream read interrupted ", e);
            broken = true;
        }
        return result;
    }
}
