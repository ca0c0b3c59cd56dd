/*
 * Passes a millisecond timestamp through as a Long on the way in. On the way out it formats that
 * timestamp as a date, time or date-time string in GMT, chosen by the Type given at construction.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DatetimeConverter implements ValueConverter {

    public static enum Type {
        DATE, TIME, DATETIME
    };
    private final Type type;

    public DatetimeConverter(Type type) {
        this.type = type;
    }

    @Override
    public Long convert(String value) {
        // The text must be a decimal long; no range or format check happens here.
        return Long.parseLong(value);
    }

    @Override
    public String reverseConvert(Object value) throws ConvertException {
        String typedValue = null;

        if (value != null) {
            try {
                Long convertedValue = (Long) value;
                // For 0 this is the epoch: DATETIME gives 1970-01-01 00:00:00, DATE gives
                // 1970-01-01 and TIME gives 00:00:00. For 86400000, DATE gives 1970-01-02.
                final Date date = new Date(convertedValue);
                final DateFormat format;
                switch (type) {
                    case DATETIME -> {
                        // A new SimpleDateFormat is made on each call because instances are not
                        // thread-safe; Locale.US and GMT keep the output independent of device
                        // settings.
                        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        typedValue = format.format(date);
                    }
                    case DATE -> {
                        format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        typedValue = format.format(date);
                    }
                    case TIME -> {
                        format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        typedValue = format.format(date);
                    }
                }
            } catch (ClassCastException|IndexOutOfBoundsException e) {
                throw new ConvertException("Unable to parse date [ " + value + " ]", e);
            }
        }

        return typedValue;
    }
}
