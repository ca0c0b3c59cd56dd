/*
 * Maps the text 0 or 1 to a Long and turns that Long back into the text true or false.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type;

public class BooleanConverter implements ValueConverter {

    @Override
    public Object convert(String value) throws ConvertException {
        if (value == null) {
            throw (new ConvertException("Value of Boolean can not be null."));
        }
        Long longValue;
        try {
            longValue = Long.valueOf(value);
        } catch (Exception ex) {
            throw (new ConvertException("Value of Boolean not convertible [" + value + "].", ex));
        }

        // Only 0 and 1 pass, so "2" and "-1" throw here; non-numeric text such as "yes" has
        // already failed in Long.valueOf above.
        if (longValue < 0 || longValue > 1)
        {
            throw (new ConvertException("Value of Boolean not convertible [" + longValue + "]."));
        }

        // The result is the Long itself, not a Boolean, which matches the Long cast in
        // reverseConvert.
        return longValue;
    }

    @Override
    public String reverseConvert(Object value) throws ConvertException {
        Long longValue = (Long) value;
        String stringValue;
        if (longValue == null) {
            stringValue = null;
        } else if (longValue == 0 || longValue == 1) {
            // 1 gives "true" and 0 gives "false", while a null input returns null.
            stringValue = longValue == 1 ? "true" : "false";
        } else {
            throw new ConvertException("Unable to cast value to bool [" + value + "]");
        }

        return stringValue;
    }
}
