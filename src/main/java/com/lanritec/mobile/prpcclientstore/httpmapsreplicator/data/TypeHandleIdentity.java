package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.data;

/**
 * Identifier holding the type and handle that represent
 * one transaction
 *
 */
public class TypeHandleIdentity {
    /**
     * Type of transaction
     */
    private String type;
    
    /**
     * Handle of transaction
     */
    private String handle;
    
    /**
     * Constructor of TypeHandleIdentity class
     * @param type
     * @param handle
     */
    public TypeHandleIdentity(String type, String handle) {
        this.type = type;
        this.handle = handle;
    }
    
    /**
     * Handle getter
     * @return Handle of transaction
     */
    public String getHandle() {
        return handle;
    }
    
    /**
     * Type getter
     * @return Type of transaction
     */
    public String getType() {
        return type;
    }
}
