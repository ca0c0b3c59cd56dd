/*
 * Single-method listener that is handed a long count as a file transfer progresses.
 */
package com.lanritec.mobile.filetransfer.message;

public interface ProgressListener {
    public void transferred(long num);
}
