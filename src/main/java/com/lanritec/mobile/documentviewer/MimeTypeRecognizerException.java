/*
 * Checked exception for failed MIME type recognition, optionally wrapping its cause.
 */
package com.lanritec.mobile.documentviewer;

public class MimeTypeRecognizerException extends Exception{

    MimeTypeRecognizerException(String msg){
        super(msg);
    }

    MimeTypeRecognizerException(String msg, Exception e){
        super(msg, e);
    }
}
