/*
 * Turns text into a typed value, and reverseConvert turns that value back into text.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type;

public interface ValueConverter {
    Object convert(String value) throws ConvertException;
    String reverseConvert(Object value) throws ConvertException;
}
