/*
 * Pairs a numeric error code with its description text.
 */
package com.lanritec.mobile.commons.errorhandling;

public interface CodeDescription {
    public int getCode();
    public String getDescription();
}
