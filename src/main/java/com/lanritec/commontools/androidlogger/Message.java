/*
 * Holds one log record built by chained setters, each returning the same instance, and hands its
 * parts to a CustomLogger through the getters.
 */
package com.lanritec.commontools.androidlogger;

import java.util.Collections;
import java.util.Map;

/**
 * One log record: tag, text, an optional throwable and the caller's named parameters.
 */
public class Message {

    private String tag;
    private String message;
    private Throwable throwable;
    /**
     * Starts as an empty map so getCustomParameter returns null for any name rather than failing
     * when no parameters were set.
     */
    private Map<String, Object> customParameters = Collections.emptyMap();

    public Message setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public Message setMessage(String message) {
        this.message = message;
        return this;
    }

    public Message setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    public Message setCustomParameters(Map<String, Object> customParameters) {
        // Null is replaced by the empty map to keep that guarantee.
        this.customParameters = customParameters != null ? customParameters : Collections.<String, Object>emptyMap();
        return this;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Object getCustomParameter(String name) {
        return customParameters.get(name);
    }
}
