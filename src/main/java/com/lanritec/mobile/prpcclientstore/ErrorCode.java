package com.lanritec.mobile.prpcclientstore;

/**
 * The ordinal of each constant is the integer passed as an error code. For example,
 * NETWORK_FAILURE is 2, which PRPCClientStorePublisher compares against. Inserting or reordering
 * constants changes those integers.
 */
public enum ErrorCode {
    NONE,

    /**
     * An internal error.
     */
    INTERNAL,

    /**
     * An error occured in the communication with the server.
     */
    NETWORK_FAILURE,

    /**
     * An error occured on the server side
     */
    SERVER_FAILURE,

    /**
     * An error occurred while interacting with the client database.
     */
    CLIENT_DB_FAILURE,

    /**
     * An error occured in parsing on the client side
     */
    CLIENT_PARSING_FAILURE,

    /**
     * An attempt to start the PRPC store already started
     */
    ALREADY_STARTED,

    /**
     * The repository hasnt been configured
     */
    NOT_CONFIGURED,

    /**
     * user authentication failed
     */
    AUTHENTICATION_FAILURE,

    /**
     * Parameters queried with are not correct.
     */
    ILLEGAL_ARGUMENTS,

    /**
     * Its position fixes its ordinal at 10, so it must stay here to keep ITEM_NOT_FOUND at 11.
     */
    SESSION_EXPIRED,

    /**
     * an item that was queried was not found
     */
    ITEM_NOT_FOUND
}
