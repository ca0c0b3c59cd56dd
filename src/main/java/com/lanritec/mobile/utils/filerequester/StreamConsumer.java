package com.lanritec.mobile.utils.filerequester;

import java.io.IOException;

/**
 * Implementations take over reading the Result stream when it is passed to them.
 */
@SuppressWarnings("WeakerAccess")
public interface StreamConsumer {
    /**
     * This can be called only once
     */
    void consumeStream(Result result) throws IOException;
}
