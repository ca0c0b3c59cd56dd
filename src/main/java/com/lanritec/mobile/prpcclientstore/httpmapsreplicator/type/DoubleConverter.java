/*
 * Parses text to a Double and turns a stored Double back into text with String.valueOf; null
 * passes through in both directions.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type;

public class DoubleConverter implements ValueConverter {

    @Override
    public Object convert(String value) throws ConvertException {
        try {
            return (value == null ? null : Double.valueOf(value));
        } catch(Exception ex) {
            // Any parse failure, such as "1,5", is wrapped so that callers handle only
            // ConvertException.
            throw new ConvertException("Value of Double Column not convertible [" + value + "].", ex);
        }
    }

    @Override
    public String reverseConvert(Object value) throws ConvertException {
        try {
            return (value == null ? null : String.valueOf((Double)value));
        } catch(ClassCastException cce) {
            throw new ConvertException("Unable to cast value from db to double [" + value + "]", cce);
        }
    }
}
