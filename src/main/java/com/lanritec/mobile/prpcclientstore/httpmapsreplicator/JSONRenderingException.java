/*
 * IOException subtype that carries a message and an underlying cause.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator;

import java.io.IOException;

public class JSONRenderingException extends IOException
{

    public JSONRenderingException(String s, Throwable cause)
    {
        super(s, cause);
    }
}
