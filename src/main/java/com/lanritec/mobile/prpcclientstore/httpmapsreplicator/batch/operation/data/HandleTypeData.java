/*
 * Adds to an operation's action the type and handle of the item it targets, both fixed at
 * construction, for its subclasses.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data;

/**
 * An operation on the item of a type and handle.
 */
public abstract class HandleTypeData extends BatchOperationData {

    private final String type;
    private final String handle;

    public HandleTypeData(BatchOperationAction action, String type, String handle) {
        super(action);
        this.type = type;
        this.handle = handle;
    }

    public String getType() {
        return type;
    }

    public String getHandle() {
        return handle;
    }
}
