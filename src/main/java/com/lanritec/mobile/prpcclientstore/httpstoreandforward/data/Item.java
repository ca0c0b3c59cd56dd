/*
 * Mutable holder for an item's data, metadata and file reference id strings; unlike Action, its
 * setters accept any value, including null, with no JSON check.
 */
package com.lanritec.mobile.prpcclientstore.httpstoreandforward.data;

@SuppressWarnings("WeakerAccess,unused")
public class Item {
    private String data;
    private String fileReferenceId;
    private String metadata;

    public String getData() {
        return data;
    }

    public String getFileReferenceId() {
        return fileReferenceId;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setData(final String data) {
        this.data = data;
    }

    public void setFileReferenceId(final String fileReferenceId) {
        this.fileReferenceId = fileReferenceId;
    }

    public void setMetadata(final String metadata) {
        this.metadata = metadata;
    }
}
