/*
 * Parses text to a Long and turns a stored Long back into text; null passes through in both
 * directions.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type;

public class NumberConverter implements ValueConverter {
    @Override
    public Object convert(String value) throws ConvertException {
        try {
            // Long.valueOf rejects decimals and out-of-range numbers such as "1.0" or
            // "9223372036854775808", and these surface here as ConvertException.
            return (value == null ? null : Long.valueOf(value));
        } catch(Exception ex) {
            throw new ConvertException("Value of Number Column not convertible [" + value + "].", ex);
        }
    }

    @Override
    public String reverseConvert(Object value) throws ConvertException {
        try {
            return (value == null ? null : String.valueOf((Long)value));
        } catch(ClassCastException cce) {
            throw new ConvertException("Unable to cast value from db to number [" + value + "]", cce);
        }
    }
}
