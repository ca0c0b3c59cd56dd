package com.lanritec.mobile.filesystem;

/**
 * An exception to use when some error regarding the file system occurs. Used to collect them up in a single superclass.
 */
public class FileSystemException extends Exception {


    private final int type;

    /**
     * type is a caller-defined error code stored alongside the message.
     */
    public FileSystemException(String message, int type) {
        super(message);
        this.type = type;
    }
}
