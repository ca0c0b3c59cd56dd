package com.lanritec.mobile.commons.errorhandling;

/**
 * A code and description given directly, for errors that have no enum of their own.
 */
public class CommonCodeDescription implements CodeDescription {
    private final int code;
    private final String description;

    /**
     * Neither value is checked; a null description is kept as given.
     */
    public CommonCodeDescription(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
