package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

/**
 * Class for commands and messages specific for maintaining and operating a
 * Local Storage.
 */
public abstract class StorageResponsePart extends ResponsePart {
}
