/*
 * Pairs an AuthenticatorResult type with optional data. The JSONObject constructor always marks
 * the result SUCCESS, and the one-argument type constructor leaves data null.
 */
package com.lanritec.mobile.authentication.pega;

import com.lanritec.mobile.authentication.AuthenticatorResult;

import org.json.JSONObject;

public class PegaAuthenticatorResult
{
    private final Object data;
    private final AuthenticatorResult type;

    public PegaAuthenticatorResult(AuthenticatorResult type)
    {
        this(type, null);
    }

    public PegaAuthenticatorResult(AuthenticatorResult type, Object data)
    {
        this.type = type;
        this.data = data;
    }

    public PegaAuthenticatorResult(JSONObject data)
    {
        this.data = data;
        this.type = AuthenticatorResult.SUCCESS;
    }

    public Object getData()
    {
        return data;
    }

    public AuthenticatorResult getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        // When no data is held, the text ends in null.
        return type + ": " + data;
    }
}
