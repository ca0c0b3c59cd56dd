package com.lanritec.mobile.authentication.oidc.utils;

import com.lanritec.mobile.authentication.pega.oauth2.service.OAuth2Service;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Hands a response the server refused for want of authentication (401) to the subclass, which
 * may renew the token and send the request again.
 */
public abstract class OAuthHttpClientInterceptor implements Interceptor {

    protected final OAuth2Service oAuth2Service;

    protected OAuthHttpClientInterceptor(OAuth2Service oAuth2Service) {
        this.oAuth2Service = oAuth2Service;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Only a 401 goes to authenticate; every other response, errors included, passes through
        // untouched.
        return response.code() == HttpURLConnection.HTTP_UNAUTHORIZED ? authenticate(chain, response) : response;
    }

    protected abstract Response authenticate(Interceptor.Chain chain, Response chainResponse) throws IOException;

    /**
     * Sends the request again, in place of the refused response.
     */
    protected Response proceed(Interceptor.Chain chain, Response chainResponse) throws IOException {
        // The refused response is closed first, so its connection is freed before the request goes
        // out again.
        chainResponse.close();
        return chain.proceed(chain.request());
    }
}
