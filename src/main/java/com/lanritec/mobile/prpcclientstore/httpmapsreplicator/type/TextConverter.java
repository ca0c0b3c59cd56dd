/*
 * Passes text through unchanged while enforcing a maximum length; reverseConvert only casts the
 * stored value back to String.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.type;

import java.text.MessageFormat;

public class TextConverter implements ValueConverter {

    /**
     * Zero means no length limit.
     */
    private int textLength;

    public TextConverter(int textLength) {
        this.textLength = textLength;
    }

    @Override
    public Object convert(String value) throws ConvertException {
        String convertedValue;
        if(value == null) {
            convertedValue = null;
        } else {
            convertedValue = value;
            // With textLength 5, "abcde" passes and "abcdef" (length 6) throws, with both lengths
            // and the value in the message.
            if(textLength != 0 && value.length() > textLength) {
                throw new ConvertException(MessageFormat.format("Length of Text Column exceeded. Expected column length: {0}, actual length: {1}, value: {2}", textLength, convertedValue.length(), convertedValue));
            }
        }

        return convertedValue;
    }

    @Override
    public String reverseConvert(Object value) {
        return (String)value;
    }
}
