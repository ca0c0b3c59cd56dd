package com.lanritec.commontools.androidlogger;

/**
 * A destination for the records that {@link ALog} writes.
 */
public interface CustomLogger {

    /**
     * @param level an android.util.Log priority
     * @return true if a record of this level would be written
     */
    boolean isLoggable(int level);

    /**
     * Writes one record.
     *
     * @return the number of bytes written, 0 if the record was dropped
     */
    int log(int level, Message msg);
}
