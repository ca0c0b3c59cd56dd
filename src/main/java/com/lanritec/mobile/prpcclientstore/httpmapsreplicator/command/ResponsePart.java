package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.command;

/**
 * Base class for replicator messages and commands.
 */
public abstract class ResponsePart {

    /**
     * The default description is just the simple class name. Subclasses append their own details.
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

}
